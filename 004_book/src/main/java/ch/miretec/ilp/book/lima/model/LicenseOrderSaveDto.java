package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseOrderSaveDto {
  @SerializedName("dto_id")
  private java.lang.String dtoId = null;

  @SerializedName("license_order_dto")
  private LicenseOrderDto licenseOrderDto = null;

  @SerializedName("order_system_dto")
  private OrderSystemDto orderSystemDto = null;

  @SerializedName("product_reference")
  private java.lang.String productReference = null;

  @SerializedName("subject")
  private java.lang.String subject = null;

  @SerializedName("group_dtos")
  private List<GroupDto> groupDtos = null;

  public LicenseOrderSaveDto withDtoId(java.lang.String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

  /**
   * Get dtoId
   *
   * @return dtoId
   */
  @ApiModelProperty(example = "1o38id", value = "DTO identifier to correlate")
  public java.lang.String getDtoId() {
    return dtoId;
  }

  public void setDtoId(java.lang.String dtoId) {
    this.dtoId = dtoId;
  }

  public LicenseOrderSaveDto withLicenseOrderDto(LicenseOrderDto licenseOrderDto) {
    this.licenseOrderDto = licenseOrderDto;
    return this;
  }

  /**
   * Get licenseOrderDto
   *
   * @return licenseOrderDto
   */
  @ApiModelProperty(required = true, value = "")
  public LicenseOrderDto getLicenseOrderDto() {
    return licenseOrderDto;
  }

  public void setLicenseOrderDto(LicenseOrderDto licenseOrderDto) {
    this.licenseOrderDto = licenseOrderDto;
  }

  public LicenseOrderSaveDto withOrderSystemDto(OrderSystemDto orderSystemDto) {
    this.orderSystemDto = orderSystemDto;
    return this;
  }

  /**
   * Get orderSystemDto
   *
   * @return orderSystemDto
   */
  @ApiModelProperty(required = true, value = "")
  public OrderSystemDto getOrderSystemDto() {
    return orderSystemDto;
  }

  public void setOrderSystemDto(OrderSystemDto orderSystemDto) {
    this.orderSystemDto = orderSystemDto;
  }

  public LicenseOrderSaveDto withProductReference(java.lang.String productReference) {
    this.productReference = productReference;
    return this;
  }

  /**
   * Get productReference
   *
   * @return productReference
   */
  @ApiModelProperty(example = "nvo4t-vq54-v3t4-tv45", required = true, value = "")
  public java.lang.String getProductReference() {
    return productReference;
  }

  public void setProductReference(java.lang.String productReference) {
    this.productReference = productReference;
  }

  public LicenseOrderSaveDto withSubject(java.lang.String subject) {
    this.subject = subject;
    return this;
  }

  /**
   * Get subject
   *
   * @return subject
   */
  @ApiModelProperty(example = "ABAA-BCBB-CDCC-DEDD", value = "UUID of user. Can be empty string.")
  public java.lang.String getSubject() {
    return subject;
  }

  public void setSubject(java.lang.String subject) {
    this.subject = subject;
  }

  public LicenseOrderSaveDto withGroupDtos(List<GroupDto> groupDtos) {
    this.groupDtos = groupDtos;
    return this;
  }

  public LicenseOrderSaveDto addGroupDto(GroupDto groupDto) {
    if (this.groupDtos == null) {
      this.groupDtos = new ArrayList<>();
    }

    this.groupDtos.add(groupDto);
    return this;
  }

  /**
   * Get groupDtos
   *
   * @return groupDtos
   */
  @ApiModelProperty(value = "")
  public List<GroupDto> getGroupDtos() {
    return groupDtos;
  }

  public void setGroupDtos(List<GroupDto> groupDtos) {
    this.groupDtos = groupDtos;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseOrderSaveDto licenseOrderSaveDTO = (LicenseOrderSaveDto) o;
    return Objects.equals(this.dtoId, licenseOrderSaveDTO.dtoId)
        && Objects.equals(this.licenseOrderDto, licenseOrderSaveDTO.licenseOrderDto)
        && Objects.equals(this.orderSystemDto, licenseOrderSaveDTO.orderSystemDto)
        && Objects.equals(this.productReference, licenseOrderSaveDTO.productReference)
        && Objects.equals(this.subject, licenseOrderSaveDTO.subject)
        && Objects.equals(this.groupDtos, licenseOrderSaveDTO.groupDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, licenseOrderDto, orderSystemDto, productReference, subject,
        groupDtos);
  }

  @Override
  public java.lang.String toString() {
    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class LicenseOrderSaveDTO1 {\n");

    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    licenseOrderDto: ").append(toIndentedString(licenseOrderDto)).append("\n");
    sb.append("    orderSystemDto: ").append(toIndentedString(orderSystemDto)).append("\n");
    sb.append("    productReference: ").append(toIndentedString(productReference)).append("\n");
    sb.append("    subject: ").append(toIndentedString(subject)).append("\n");
    sb.append("    groupDtos: ").append(toIndentedString(groupDtos)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private java.lang.String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
