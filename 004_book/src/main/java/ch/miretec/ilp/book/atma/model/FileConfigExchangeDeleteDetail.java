/*
 * Gson bean pairing one delete request DTO with the result returned for it, so each result stays
 * attached to the item it belongs to. Both fields start null, and a response missing either key
 * leaves that field null.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * Result for one deleted exchange file config.
 */
public class FileConfigExchangeDeleteDetail {
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("file_config_exchange_delete_dto")
  private FileConfigExchangeDeleteDto fileConfigExchangeDeleteDto = null;

  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public FileConfigExchangeDeleteDto getFileConfigExchangeDeleteDto() {
    return fileConfigExchangeDeleteDto;
  }

  public void setFileConfigExchangeDeleteDto(FileConfigExchangeDeleteDto fileConfigExchangeDeleteDto) {
    this.fileConfigExchangeDeleteDto = fileConfigExchangeDeleteDto;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileConfigExchangeDeleteDetail other = (FileConfigExchangeDeleteDetail) o;
    // Equal only when both the result and the request DTO match through their own equals, or are
    // null on both sides.
    return Objects.equals(detailResultResponse, other.detailResultResponse) && Objects.equals(fileConfigExchangeDeleteDto, other.fileConfigExchangeDeleteDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, fileConfigExchangeDeleteDto);
  }

  @Override
  public String toString() {
    return "FileConfigExchangeDeleteDetail [detailResultResponse=" + detailResultResponse + ", fileConfigExchangeDeleteDto=" + fileConfigExchangeDeleteDto + "]";
  }
}
