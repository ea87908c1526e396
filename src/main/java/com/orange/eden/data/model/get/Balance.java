/*
 * Read-only view of one balance entry: amounts as both text and numbers, its unit and status, two
 * flags, and the labels and identifiers used to show its button, descriptions, icon and help.
 */
package com.orange.eden.data.model.get;

public interface Balance {

    public boolean isUnlimited();

    public String getStatus();

    public double getnRemaining();

    public double getnUsed();

    public String getRemaining();

    public String getUsed();

    public String getUnit();

    public String getTitle();

    public String getButtonId();

    public String getButtonType();

    public String getButtonTitle();

    public String getDescriptionText();

    public String getShortDescription();

    public boolean isTransferable();

    public String getAvailable();

    public String getIcon();

    public String getHelpId();
}
