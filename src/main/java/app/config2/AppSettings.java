/*
 * Mutable settings holder of text fields and flags with plain getters and setters and two derived
 * values: display text that falls back from preferred to default, and a retry delay twice the
 * timeout. Strings start null and enabled starts false. visible starts true and timeoutSeconds
 * starts at 5; neither has a setter, so within this class they keep those values.
 */
package app.config2;

import android.text.TextUtils;

public class AppSettings
{
  private String url;
  private String website;
  private String address;
  private String title;
  private String subtitle;
  private String description;
  private String hint;
  private String phone;
  private String mobile;
  private String preferredText;
  private String defaultText;
  private String company;
  private String department;
  private String footer;
  private boolean enabled;
  private boolean visible = true;

  /**
   * With the default 5, getRetryDelay returns 10.
   */
  private int timeoutSeconds = 5;

  public boolean isEnabled() {
    return enabled; } 
  public String getWebsite() { return website; } 
  public void setMobile(String mobile) { this.mobile = mobile; } 
  public String getCompany() { return company; } 
  public String getDepartment() { return department; } 
  public String getMobile() { return mobile; } 
  public boolean isVisible() { return visible; } 
  public int getTimeoutSeconds() { return timeoutSeconds; } 
  public void setUrl(String url) { this.url = url; } 
  public void setEnabled(boolean enabled) { this.enabled = enabled; } 
  /**
   * Plain doubling with no unit conversion, so its unit is whatever timeoutSeconds uses.
   */
  public int getRetryDelay() { return timeoutSeconds * 2; } 
  public void setHint(String hint) { this.hint = hint; } 
  public String getUrl() { return url; } 
  public void setTitle(String title) { this.title = title; } 
  public String getHint() { return hint; } 
  public void setSubtitle(String subtitle) { this.subtitle = subtitle; } 
  public String getTitle() { return title; } 
  public void setFooter(String footer) { this.footer = footer; } 
  public String getSubtitle() { return subtitle; } 
  public void setPhone(String phone) { this.phone = phone; } 
  public String getFooter() { return footer; } 
  public void setDefaultText(String defaultText) { this.defaultText = defaultText; } 
  public String getPhone() { return phone; } 
  public void setPreferredText(String preferredText) { this.preferredText = preferredText; } 
  public String getDefaultText() { return defaultText; } 
  public void setDescription(String description) { this.description = description; } 
  // Falls back to the default text when no preferred text is set
  public String getDisplayText() { return TextUtils.isEmpty(preferredText) ? defaultText : preferredText; } 
  public void setAddress(String address) { this.address = address; } 
  public String getDescription() { return description; } 
  public void setWebsite(String website) { this.website = website; } 
  public String getAddress() { return address; } 
  public void setCompany(String company) { this.company = company; } 

  public void setDepartment(String department) { this.department = department; }
}
