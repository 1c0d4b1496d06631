package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Generated;

/**
 * OrderCreateForProductDetail
 */
@ApiModel(description = "Detail responses for /order/createForProduct")
@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-06-11T16:12:03.666+02:00")
public class OrderCreateForProductDetail {
    @SerializedName("detail_result_response")
    private DetailResultResponse detailResultResponse = null;

    @SerializedName("order_create_for_product_dto")
    private OrderCreateForProductDto orderCreateForProductDto = null;

    @SerializedName("license_order_detail_dtos")
    private List<LicenseOrderDetailDto> licenseOrderDetailDtos = null;

    public OrderCreateForProductDetail detailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
        return this;
    }

    /**
     * Get detailResultResponse
     * 
     * @return detailResultResponse
     **/
    @ApiModelProperty(required = true, value = "")
    public DetailResultResponse getDetailResultResponse() {
        return detailResultResponse;
    }

    public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
    }

    public OrderCreateForProductDetail orderCreateForProductDto(OrderCreateForProductDto orderCreateForProductDto) {
        this.orderCreateForProductDto = orderCreateForProductDto;
        return this;
    }

    /**
     * Get orderCreateForProductDto
     * 
     * @return orderCreateForProductDto
     **/
    @ApiModelProperty(required = true, value = "")
    public OrderCreateForProductDto getOrderCreateForProductDto() {
        return orderCreateForProductDto;
    }

    public void setOrderCreateForProductDto(OrderCreateForProductDto orderCreateForProductDto) {
        this.orderCreateForProductDto = orderCreateForProductDto;
    }

    public OrderCreateForProductDetail licenseOrderDetailDtos(List<LicenseOrderDetailDto> licenseOrderDetailDtos) {
        this.licenseOrderDetailDtos = licenseOrderDetailDtos;
        return this;
    }

    public OrderCreateForProductDetail addLicenseOrderDetailDtosItem(LicenseOrderDetailDto licenseOrderDetailDtosItem) {
        if (this.licenseOrderDetailDtos == null) {
            this.licenseOrderDetailDtos = new ArrayList<LicenseOrderDetailDto>();
        }
        this.licenseOrderDetailDtos.add(licenseOrderDetailDtosItem);
        return this;
    }

    /**
     * Get licenseOrderDetailDtos
     * 
     * @return licenseOrderDetailDtos
     **/
    @ApiModelProperty("")
    public List<LicenseOrderDetailDto> getLicenseOrderDetailDtos() {
        return licenseOrderDetailDtos;
    }

    public void setLicenseOrderDetailDtos(List<LicenseOrderDetailDto> licenseOrderDetailDtos) {
        this.licenseOrderDetailDtos = licenseOrderDetailDtos;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OrderCreateForProductDetail orderCreateForProductDetail = (OrderCreateForProductDetail) o;
        return Objects.equals(this.detailResultResponse, orderCreateForProductDetail.detailResultResponse)
                && Objects.equals(this.orderCreateForProductDto, orderCreateForProductDetail.orderCreateForProductDto)
                && Objects.equals(this.licenseOrderDetailDtos, orderCreateForProductDetail.licenseOrderDetailDtos);
    }

    @Override
    public int hashCode() {
        return Objects.hash(detailResultResponse, orderCreateForProductDto, licenseOrderDetailDtos);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class OrderCreateForProductDetail1 {\n");

        sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
        sb.append("    orderCreateForProductDto: ").append(toIndentedString(orderCreateForProductDto)).append("\n");
        sb.append("    licenseOrderDetailDtos: ").append(toIndentedString(licenseOrderDetailDtos)).append("\n");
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
