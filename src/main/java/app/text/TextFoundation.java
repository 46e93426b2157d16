package app.text;

/**
 * Declares no members; the root of the TextLeaf chain.
 */
class TextFoundation {
}
