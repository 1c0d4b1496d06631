package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Generated;

/**
 * OrderSyncForUserDetail
 */
@ApiModel(description = "Detail responses for /order/syncForUser")
@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-06-11T16:12:03.666+02:00")
public class OrderSyncForUserDetail {
    @SerializedName("detail_result_response")
    private DetailResultResponse detailResultResponse = null;

    @SerializedName("order_sync_for_user_dto")
    private OrderSyncForUserDTO orderSyncForUserDto = null;

    @SerializedName("license_order_detail_dtos")
    private List<LicenseOrderDetailDto> licenseOrderDetailDtos = null;

    public OrderSyncForUserDetail detailResultResponse(DetailResultResponse detailResultResponse) {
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

    public OrderSyncForUserDetail orderSyncForUserDto(OrderSyncForUserDTO orderSyncForUserDto) {
        this.orderSyncForUserDto = orderSyncForUserDto;
        return this;
    }

    /**
     * Get orderSyncForUserDto
     * 
     * @return orderSyncForUserDto
     **/
    @ApiModelProperty(required = true, value = "")
    public OrderSyncForUserDTO getOrderSyncForUserDto() {
        return orderSyncForUserDto;
    }

    public void setOrderSyncForUserDto(OrderSyncForUserDTO orderSyncForUserDto) {
        this.orderSyncForUserDto = orderSyncForUserDto;
    }

    public OrderSyncForUserDetail licenseOrderDetailDtos(List<LicenseOrderDetailDto> licenseOrderDetailDtos) {
        this.licenseOrderDetailDtos = licenseOrderDetailDtos;
        return this;
    }

    public OrderSyncForUserDetail addLicenseOrderDetailDtosItem(LicenseOrderDetailDto licenseOrderDetailDtosItem) {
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
        OrderSyncForUserDetail orderSyncForUserDetail = (OrderSyncForUserDetail) o;
        return Objects.equals(this.detailResultResponse, orderSyncForUserDetail.detailResultResponse)
                && Objects.equals(this.orderSyncForUserDto, orderSyncForUserDetail.orderSyncForUserDto)
                && Objects.equals(this.licenseOrderDetailDtos, orderSyncForUserDetail.licenseOrderDetailDtos);
    }

    @Override
    public int hashCode() {
        return Objects.hash(detailResultResponse, orderSyncForUserDto, licenseOrderDetailDtos);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class OrderSyncForUserDetail1 {\n");

        sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
        sb.append("    orderSyncForUserDto: ").append(toIndentedString(orderSyncForUserDto)).append("\n");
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
