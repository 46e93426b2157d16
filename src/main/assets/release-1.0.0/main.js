// main.js 1.0.0
