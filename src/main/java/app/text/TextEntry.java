/*
 * Empty package-private class that extends TextEntryBase and adds nothing.
 */
package app.text;

class TextEntry extends TextEntryBase {
}
