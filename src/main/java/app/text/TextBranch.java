/*
 * Empty package-private class that extends TextRoot and adds nothing.
 */
package app.text;

class TextBranch extends TextRoot {
}
