package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.annotation.Generated;

/**
 * OrderSystemRegisterDetail
 */
@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-06-11T16:12:03.666+02:00")
public class OrderSystemRegisterDetail {
    @SerializedName("detail_result_response")
    private DetailResultResponse detailResultResponse = null;

    @SerializedName("order_system_register_dto")
    private OrderSystemRegisterDTO orderSystemRegisterDto = null;

    public OrderSystemRegisterDetail detailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
        return this;
    }

    /**
     * Get detailResultResponse
     * 
     * @return detailResultResponse
     **/
    @ApiModelProperty(value = "")
    public DetailResultResponse getDetailResultResponse() {
        return detailResultResponse;
    }

    public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
    }

    public OrderSystemRegisterDetail orderSystemRegisterDto(OrderSystemRegisterDTO orderSystemRegisterDto) {
        this.orderSystemRegisterDto = orderSystemRegisterDto;
        return this;
    }

    /**
     * Get orderSystemRegisterDto
     * 
     * @return orderSystemRegisterDto
     **/
    @ApiModelProperty(value = "")
    public OrderSystemRegisterDTO getOrderSystemRegisterDto() {
        return orderSystemRegisterDto;
    }

    public void setOrderSystemRegisterDto(OrderSystemRegisterDTO orderSystemRegisterDto) {
        this.orderSystemRegisterDto = orderSystemRegisterDto;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OrderSystemRegisterDetail orderSystemRegisterDetail = (OrderSystemRegisterDetail) o;
        return Objects.equals(this.detailResultResponse, orderSystemRegisterDetail.detailResultResponse)
                && Objects.equals(this.orderSystemRegisterDto, orderSystemRegisterDetail.orderSystemRegisterDto);
    }

    @Override
    public int hashCode() {
        return Objects.hash(detailResultResponse, orderSystemRegisterDto);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class OrderSystemRegisterDetail1 {\n");

        sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
        sb.append("    orderSystemRegisterDto: ").append(toIndentedString(orderSystemRegisterDto)).append("\n");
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
