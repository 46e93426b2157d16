package app.text;

/**
 * Declares no members; the root of TextEntry.
 */
class TextEntryBase {
}
