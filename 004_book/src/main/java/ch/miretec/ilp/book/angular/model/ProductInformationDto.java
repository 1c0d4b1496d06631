package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * ProductInformationDto
 */
@JsonPropertyOrder({
  ProductInformationDto.TITLE_PROPERTY,
  ProductInformationDto.SUB_TITLE_PROPERTY,
  ProductInformationDto.ABSTRACT_PROPERTY,
  ProductInformationDto.AUTHORS_PROPERTY,
  ProductInformationDto.PRODUCT_IMAGE_PROPERTY
})
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class ProductInformationDto   {

  public static final String TITLE_PROPERTY = "title";
  @JsonProperty(TITLE_PROPERTY)
  private String title;

  public static final String SUB_TITLE_PROPERTY = "sub_title";
  @JsonProperty(SUB_TITLE_PROPERTY)
  private String subTitle;

  // The JSON key is abstract while the field is abstractText, because abstract is a reserved Java
  // word and cannot be a field name.
  public static final String ABSTRACT_PROPERTY = "abstract";
  @JsonProperty(ABSTRACT_PROPERTY)
  private String abstractText;

  public static final String AUTHORS_PROPERTY = "authors";
  @JsonProperty(AUTHORS_PROPERTY)
  private String authors;

  public static final String PRODUCT_IMAGE_PROPERTY = "product_image";
  @JsonProperty(PRODUCT_IMAGE_PROPERTY)
  private String productImage;

  // Every property here is optional; no getter carries NotNull, so any of them may be null in
  // JSON.
  public ProductInformationDto withTitle(String title) {
    this.title = title;
    return this;
  }

   /**
   * title of product
   * @return title
  **/
  @ApiModelProperty(value = "title of product")
  @JsonProperty(TITLE_PROPERTY)
  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public ProductInformationDto withSubTitle(String subTitle) {
    this.subTitle = subTitle;
    return this;
  }

   /**
   * subtitle of product
   * @return subTitle
  **/
  @ApiModelProperty(value = "subtitle of product")
  @JsonProperty(SUB_TITLE_PROPERTY)
  public String getSubTitle() {
    return subTitle;
  }

  public void setSubTitle(String subTitle) {
    this.subTitle = subTitle;
  }

  // Setter and getter are named after abstractText, yet JSON reads and writes the key abstract
  // through the annotation.
  public ProductInformationDto withAbstractText(String abstractText) {
    this.abstractText = abstractText;
    return this;
  }

   /**
   * abstract text of product
   * @return abstractText
  **/
  @ApiModelProperty(value = "abstract text of product")
  @JsonProperty(ABSTRACT_PROPERTY)
  public String getAbstractText() {
    return abstractText;
  }

  public void setAbstractText(String abstractText) {
    this.abstractText = abstractText;
  }

  public ProductInformationDto withAuthors(String authors) {
    this.authors = authors;
    return this;
  }

   /**
   * authors of product
   * @return authors
  **/
  @ApiModelProperty(value = "authors of product")
  @JsonProperty(AUTHORS_PROPERTY)
  public String getAuthors() {
    return authors;
  }

  public void setAuthors(String authors) {
    this.authors = authors;
  }

  // Holds the image location as plain text; nothing here checks its form.
  public ProductInformationDto withProductImage(String productImage) {
    this.productImage = productImage;
    return this;
  }

   /**
   * url to product image
   * @return productImage
  **/
  @ApiModelProperty(value = "url to product image")
  @JsonProperty(PRODUCT_IMAGE_PROPERTY)
  public String getProductImage() {
    return productImage;
  }

  public void setProductImage(String productImage) {
    this.productImage = productImage;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProductInformationDto icBProductInformationDTO1 = (ProductInformationDto) o;
    // All five text fields take part in equality, so products differing only in subtitle or image
    // are not equal.
    return Objects.equals(this.title, icBProductInformationDTO1.title) &&
        Objects.equals(this.subTitle, icBProductInformationDTO1.subTitle) &&
        Objects.equals(this.abstractText, icBProductInformationDTO1.abstractText) &&
        Objects.equals(this.authors, icBProductInformationDTO1.authors) &&
        Objects.equals(this.productImage, icBProductInformationDTO1.productImage);
  }

  @Override
  public int hashCode() {
    return Objects.hash(title, subTitle, abstractText, authors, productImage);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBProductInformationDTO1 {\n");
    
    sb.append("    title: ").append(toIndentedString(title)).append("\n");
    sb.append("    subTitle: ").append(toIndentedString(subTitle)).append("\n");
    // The label printed here is _abstract, which matches neither the field name nor the JSON key
    // abstract.
    sb.append("    _abstract: ").append(toIndentedString(abstractText)).append("\n");
    sb.append("    authors: ").append(toIndentedString(authors)).append("\n");
    sb.append("    productImage: ").append(toIndentedString(productImage)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
