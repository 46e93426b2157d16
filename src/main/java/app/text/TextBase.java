/*
 * Empty package-private link in the text class chain, extending TextFoundation without adding
 * members.
 */
package app.text;

class TextBase extends TextFoundation {
}
