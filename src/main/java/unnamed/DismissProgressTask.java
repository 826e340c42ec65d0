/*
 * Dismisses the owner's progress dialog if it is showing.
 */
package unnamed;

final class DismissProgressTask implements Runnable {
    final ProgressDialogHelper owner;

    DismissProgressTask(ProgressDialogHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            if (owner.dialog != null && owner.isShowing()) {
                owner.dialog.dismiss();
            }
        } catch (Exception e) {
        } finally {
            // Cleared in finally even when dismiss throws, so the helper never keeps a dismissed
            // dialog.
            owner.dialog = null;
        }
    }
}
