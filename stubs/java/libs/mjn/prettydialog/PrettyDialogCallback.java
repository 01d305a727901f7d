// Stand-in for PrettyDialog's click callback (libs.mjn.prettydialog), not served by any registry.
// A Java interface so callers may pass it as a lambda or as an object.
package libs.mjn.prettydialog;

public interface PrettyDialogCallback {
    void onClick();
}
