/*
 * Empty package-private class that extends TextBase and adds nothing.
 */
package app.text;

class TextRoot extends TextBase {
}
