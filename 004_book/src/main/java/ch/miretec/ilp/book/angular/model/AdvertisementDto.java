/*
 * Holds one HTML string that Jackson maps from the JSON field html_data, with equality, hash and
 * text form all based on that string.
 */
package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.Objects;

/**
 * The advertisement shown on the dashboard, as HTML.
 */
public class AdvertisementDto {
  @JsonProperty("html_data")
  private String htmlData = null;

  public String getHtmlData() {
    return htmlData;
  }

  public void setHtmlData(String htmlData) {
    this.htmlData = htmlData;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass excludes subclasses, so only two exact AdvertisementDto instances can be
    // equal.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AdvertisementDto other = (AdvertisementDto) o;
    return Objects.equals(htmlData, other.htmlData);
  }

  @Override
  public int hashCode() {
    // The hash is built from the same field that equals compares, so equal objects hash alike.
    return Objects.hash(htmlData);
  }

  @Override
  public String toString() {
    return "AdvertisementDto [htmlData=" + htmlData + "]";
  }
}
