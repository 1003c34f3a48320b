package app.processor;
