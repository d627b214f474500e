/*
 * Single-method contract that lets a caller tell an implementing view to dismiss itself.
 */
package mnc.audioeditor.mp3editor.merge.view;

public interface IMergeMoreView {

    /**
     * dismiss
     */
    void doDismiss();
}
