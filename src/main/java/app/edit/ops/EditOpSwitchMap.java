package app.edit.ops;
