/*
 * Abstracts user interaction: messages with a MessageType severity and button label, yes/no
 * questions answered by the YesNo enum, transaction calls that each take a title, a readable and
 * settable soft-abort flag, and a read dialog that can be shown, updated and hidden.
 */
package com.caltelix.cmi.r2.interfaces.information;

public interface IUserInterface
{
    public enum MessageType { Information, Warning, Error }
    public enum YesNo { Yes, No }

    public void showMessage(String msg, String button, MessageType severity);
    public YesNo askYesNo(String question, String caption);
    public void startTransaction(String title);
    public void endTransaction(String title);

    public boolean isSoftAborted();
    public void setSoftAborted(boolean softAborted);

    public void showReadDialog(String caption);
    public void updateReadDialog(String caption);
    public void hideReadDialog();
}
