/*
 * Mutable holder of four strings (prefix, suffix, label, text) and four boolean flags (autoFocus,
 * inverted, vibrate, beep), each with a plain getter and setter. Booleans start false and strings
 * start null. ScanSettings creates and keeps one instance of it.
 */
package app.config2;

/**
 * Setters store values without any checks, so null or empty strings are kept exactly as given and
 * returned unchanged by the getters.
 */
public class FlagSettings
{
  private String prefix;
  private String suffix;
  private String label;
  private String text;
  private boolean autoFocus;
  private boolean inverted;
  private boolean vibrate;
  private boolean beep;

  public void setPrefix(String prefix)
  {
    this.prefix = prefix;
  }

  public void setAutoFocus(boolean autoFocus)
  {
    this.autoFocus = autoFocus;
  }

  public boolean isAutoFocus() {
    return autoFocus;
  }

  public void setSuffix(String suffix) {
    this.suffix = suffix;
  }

  public void setBeep(boolean beep) {
    this.beep = beep;
  }

  public boolean isBeep() {
    return beep;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setVibrate(boolean vibrate) {
    this.vibrate = vibrate;
  }

  public boolean isVibrate() {
    return vibrate;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setInverted(boolean inverted) {
    this.inverted = inverted;
  }

  public boolean isInverted() {
    return inverted;
  }

  public String getPrefix() {
    return prefix;
  }

  public String getSuffix() {
    return suffix;
  }

  public String getLabel() {
    return label;
  }

  public String getText() {
    return text;
  }
}
