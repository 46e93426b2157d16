/*
 * Empty package-private class that extends TextBranch and adds nothing.
 */
package app.text;

class TextLeaf extends TextBranch {
}
