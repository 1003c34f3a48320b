package app.beauty.switchmap;
