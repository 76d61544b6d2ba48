/*
 * Mutable scan profile: profile name and key, flash and sound flags, size limits, preview
 * visibility and a nested FlagSettings created with the object. lastText, lastCode, note and extra
 * start empty and have no setters, so their getters always return empty strings. The other fields
 * are set through plain setters that do no checks.
 */
package app.config2;

public class ScanSettings
{
  private String profileName;
  private String profileKey;
  private boolean flashEnabled;
  private boolean playSound;
  private String lastText = "";

  private String lastCode = "";

  /**
   * getFlagSettings returns this same instance, so changes made through it change this profile; no
   * setter can replace it.
   */
  private FlagSettings flagSettings = new FlagSettings();

  private String note = "";

  private String extra = "";
  /**
   * maxWidth and maxHeight start at 0 and accept any int, including negatives.
   */
  private int maxWidth;
  private int maxHeight;
  /**
   * The only field that starts true; flashEnabled and playSound start false.
   */
  private boolean showPreview = true;

  public void setMaxHeight(int maxHeight) {
    this.maxHeight = maxHeight;
  }

  public FlagSettings getFlagSettings() {
    return flagSettings;
  }

  public void setProfileName(String profileName) {
    this.profileName = profileName;
  }

  public void setPlaySound(boolean playSound) {
    this.playSound = playSound;
  }

  public int getMaxHeight() {
    return maxHeight;
  }

  public void setMaxWidth(int maxWidth) {
    this.maxWidth = maxWidth;
  }

  public void setProfileKey(String profileKey) {
    this.profileKey = profileKey;
  }

  public void setFlashEnabled(boolean flashEnabled) {
    this.flashEnabled = flashEnabled;
  }

  public int getMaxWidth() {
    return maxWidth;
  }

  public void setShowPreview(boolean showPreview) {
    this.showPreview = showPreview;
  }

  public boolean isPlaySound() {
    return playSound;
  }

  public boolean isFlashEnabled() {
    return flashEnabled;
  }

  public String getProfileName() {
    return profileName;
  }

  public String getProfileKey() {
    return profileKey;
  }

  public String getLastText() {
    return lastText;
  }

  public String getLastCode() {
    return lastCode;
  }

  public String getNote() {
    return note;
  }

  public String getExtra() {
    return extra;
  }

  public boolean isShowPreview() {
    return showPreview;
  }
}
