/**
 * Receives the text edited in a NoteEditor, with the id of the field it belongs to.
 */
public interface TextCallback {
    public void onValue(byte fieldId, String text);
}
