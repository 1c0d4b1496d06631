package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@JsonPropertyOrder({ HealthCheckDetail.KEY_NETWORK_CONNECTION_AVAILABLE,
  HealthCheckDetail.KEY_NETWORK_CONNECTION_AVAILABLE_SSL,
  HealthCheckDetail.KEY_LICENSE_SERVER_AVAILABLE,
  HealthCheckDetail.KEY_ASSET_SERVER_AVAILABLE,
  HealthCheckDetail.KEY_CLOUD_AVAILABLE,
  HealthCheckDetail.KEY_PRODUCT_CONFIGURATION,
  HealthCheckDetail.KEY_DATABASE_CONNECTION })

@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class HealthCheckDetail   {
  public static final String KEY_NETWORK_CONNECTION_AVAILABLE = "network_connection_available";
  @JsonProperty(KEY_NETWORK_CONNECTION_AVAILABLE)
  private Boolean networkConnectionAvailable;

  public static final String KEY_NETWORK_CONNECTION_AVAILABLE_SSL = "network_connection_available_ssl";
  @JsonProperty(KEY_NETWORK_CONNECTION_AVAILABLE_SSL)
  private Boolean networkConnectionAvailableSsl;

  public static final String KEY_LICENSE_SERVER_AVAILABLE = "license_server_available";
  @JsonProperty(KEY_LICENSE_SERVER_AVAILABLE)
  private Boolean licenseServerAvailable;

  public static final String KEY_ASSET_SERVER_AVAILABLE = "asset_server_available";
  @JsonProperty(KEY_ASSET_SERVER_AVAILABLE)
  private Boolean assetServerAvailable;

  public static final String KEY_CLOUD_AVAILABLE = "cloud_available";
  @JsonProperty(KEY_CLOUD_AVAILABLE)
  private Boolean cloudAvailable;

  public static final String KEY_PRODUCT_CONFIGURATION = "product_configuration";
  @JsonProperty(KEY_PRODUCT_CONFIGURATION)
  private Boolean productConfiguration;

  public static final String KEY_DATABASE_CONNECTION = "database_connection";
  @JsonProperty(KEY_DATABASE_CONNECTION)
  private Boolean databaseConnection;

  public HealthCheckDetail withNetworkConnectionAvailable(Boolean networkConnectionAvailable) {
    this.networkConnectionAvailable = networkConnectionAvailable;
    return this;
  }

  /**
   * Returns true if netowrk is available.
   * @return networkConnectionAvailable
  **/
  @JsonProperty(KEY_NETWORK_CONNECTION_AVAILABLE)
  @ApiModelProperty(value = "Returns true if netowrk is available.")
  public Boolean getNetworkConnectionAvailable() {
    return networkConnectionAvailable;
  }

  public void setNetworkConnectionAvailable(Boolean networkConnectionAvailable) {
    this.networkConnectionAvailable = networkConnectionAvailable;
  }

  public HealthCheckDetail withNetworkConnectionAvailableSsl(Boolean networkConnectionAvailableSsl) {
    this.networkConnectionAvailableSsl = networkConnectionAvailableSsl;
    return this;
  }

  /**
   * Returns true if network over ssl is available.
   * @return networkConnectionAvailableSsl
  **/
  @JsonProperty(KEY_NETWORK_CONNECTION_AVAILABLE_SSL)
  @ApiModelProperty(value = "Returns true if network over ssl is available.")
  public Boolean getNetworkConnectionAvailableSsl() {
    return networkConnectionAvailableSsl;
  }

  public void setNetworkConnectionAvailableSsl(Boolean networkConnectionAvailableSsl) {
    this.networkConnectionAvailableSsl = networkConnectionAvailableSsl;
  }

  public HealthCheckDetail withLicenseServerAvailable(Boolean licenseServerAvailable) {
    this.licenseServerAvailable = licenseServerAvailable;
    return this;
  }

  /**
   * Returns true if our license-server infrastructure is available.
   * @return licenseServerAvailable
  **/
  @JsonProperty(KEY_LICENSE_SERVER_AVAILABLE)
  @ApiModelProperty(value = "Returns true if our license-server infrastructure is available.")
  public Boolean getLicenseServerAvailable() {
    return licenseServerAvailable;
  }

  public void setLicenseServerAvailable(Boolean licenseServerAvailable) {
    this.licenseServerAvailable = licenseServerAvailable;
  }

  public HealthCheckDetail withAssetServerAvailable(Boolean assetServerAvailable) {
    this.assetServerAvailable = assetServerAvailable;
    return this;
  }

  /**
   * Returns true if the asset server is available.
   * @return assetServerAvailable
  **/
  @JsonProperty(KEY_ASSET_SERVER_AVAILABLE)
  @ApiModelProperty(value = "Returns true if the asset server is available.")
  public Boolean getAssetServerAvailable() {
    return assetServerAvailable;
  }

  public void setAssetServerAvailable(Boolean assetServerAvailable) {
    this.assetServerAvailable = assetServerAvailable;
  }

  public HealthCheckDetail withCloudAvailable(Boolean cloudAvailable) {
    this.cloudAvailable = cloudAvailable;
    return this;
  }

  /**
   * Returns true if cloud is available.
   * @return cloudAvailable
  **/
  @JsonProperty(KEY_CLOUD_AVAILABLE)
  @ApiModelProperty(value = "Returns true if cloud is available.")
  public Boolean getCloudAvailable() {
    return cloudAvailable;
  }

  public void setCloudAvailable(Boolean cloudAvailable) {
    this.cloudAvailable = cloudAvailable;
  }

  public HealthCheckDetail withProductConfiguration(Boolean productConfiguration) {
    this.productConfiguration = productConfiguration;
    return this;
  }

  /**
   * Returns true if the necessary configurations are loaded.
   * @return productConfiguration
  **/
  @JsonProperty(KEY_PRODUCT_CONFIGURATION)
  @ApiModelProperty(value = "Returns true if the necessary configurations are loaded.")
  public Boolean getProductConfiguration() {
    return productConfiguration;
  }

  public void setProductConfiguration(Boolean productConfiguration) {
    this.productConfiguration = productConfiguration;
  }

  public HealthCheckDetail withDatabaseConnection(Boolean databaseConnection) {
    this.databaseConnection = databaseConnection;
    return this;
  }

  /**
   * Returns true if the connection to the database is established and test queries are executed successfully.
   * @return databaseConnection
  **/
  @JsonProperty(KEY_DATABASE_CONNECTION)
  @ApiModelProperty(value = "Returns true if the connection to the database is established and test queries are executed successfully.")
  public Boolean getDatabaseConnection() {
    return databaseConnection;
  }

  public void setDatabaseConnection(Boolean databaseConnection) {
    this.databaseConnection = databaseConnection;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    HealthCheckDetail icbHealthCheckDetail = (HealthCheckDetail) o;
    return Objects.equals(this.networkConnectionAvailable, icbHealthCheckDetail.networkConnectionAvailable) &&
        Objects.equals(this.networkConnectionAvailableSsl, icbHealthCheckDetail.networkConnectionAvailableSsl) &&
        Objects.equals(this.licenseServerAvailable, icbHealthCheckDetail.licenseServerAvailable) &&
        Objects.equals(this.assetServerAvailable, icbHealthCheckDetail.assetServerAvailable) &&
        Objects.equals(this.cloudAvailable, icbHealthCheckDetail.cloudAvailable) &&
        Objects.equals(this.productConfiguration, icbHealthCheckDetail.productConfiguration) &&
        Objects.equals(this.databaseConnection, icbHealthCheckDetail.databaseConnection);
  }

  @Override
  public int hashCode() {
    return Objects.hash(networkConnectionAvailable, networkConnectionAvailableSsl, licenseServerAvailable, assetServerAvailable, cloudAvailable, productConfiguration, databaseConnection);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBHealthCheckDetail1 {\n");
    
    sb.append("    networkConnectionAvailable: ").append(indentValue(networkConnectionAvailable)).append("\n");
    sb.append("    networkConnectionAvailableSsl: ").append(indentValue(networkConnectionAvailableSsl)).append("\n");
    sb.append("    licenseServerAvailable: ").append(indentValue(licenseServerAvailable)).append("\n");
    sb.append("    assetServerAvailable: ").append(indentValue(assetServerAvailable)).append("\n");
    sb.append("    cloudAvailable: ").append(indentValue(cloudAvailable)).append("\n");
    sb.append("    productConfiguration: ").append(indentValue(productConfiguration)).append("\n");
    sb.append("    databaseConnection: ").append(indentValue(databaseConnection)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indentValue(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
