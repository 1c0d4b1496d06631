/*
 * Wraps the generated IVS API client as a key-value store for this app. configure wires the HTTP
 * client, endpoint, headers and token, and the put and get methods turn plain string maps into IVS
 * request objects and back. Every request carries the fixed service name, an empty user id and the
 * client id as correlation id. Any failure, including a non-OK global result, surfaces as
 * IvsException.
 */
package ch.miretec.ilp.book.ia.ivs;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.download2.BaseHttpClient;
import ch.miretec.ilp.book.download2.IaUtils;
import ch.miretec.ilp.book.ivs.IvsClient;
import ch.miretec.ilp.book.ivs.api.IvsApi;
import ch.miretec.ilp.book.ivs.auth.IvsAuthHandler;
import ch.miretec.ilp.book.ivs.model.KeyValueDto;
import ch.miretec.ilp.book.ivs.model.ValueGetDto;
import ch.miretec.ilp.book.ivs.model.ValueGetRequest;
import ch.miretec.ilp.book.ivs.model.ValueGetResponse;
import ch.miretec.ilp.book.ivs.model.ValuePutDto;
import ch.miretec.ilp.book.ivs.model.ValuePutRequest;
import ch.miretec.ilp.book.ivs.model.ValuePutResponse;

import jakarta.ws.rs.client.Client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IvsStore extends BaseHttpClient {

	private static ILogger	   log = ILPLogManager.getLogger(IvsStore.class);
	private final String APP_NAME		= "BEOOK_APP";
	private IvsClient    ivsClient;
	private IvsApi 				ivsApi;

	/**
	 * Overrides the base client's setup hook, and ivsApi stays null until this has run. The proxy
	 * is applied to the client before the URL, inherited timeout and version and agent headers are
	 * set. The token goes onto the handler named AuthorizationHeader before the API wrapper is
	 * built.
	 */
	@Override
	protected void configure() {
		this.ivsClient = new IvsClient();
		Client client = this.applyProxy(this.ivsClient.getClient());

		this.ivsClient.setClient(client);
		this.ivsClient.setUrl(AppConfig.getInstance().getIvsServerUrl());
		this.ivsClient.setTimeoutMillis(timeoutMillis);
		this.ivsClient.addHeader("X-App-Version", SystemHelper.programVersion());
		this.ivsClient.addHeader("X-App-Agent", SystemHelper.userAgent());

		IvsAuthHandler authHandler = this.ivsClient.getAuthentication("AuthorizationHeader");
		authHandler.setToken(this.getAuthorizationToken());

		this.ivsApi = new IvsApi(this.ivsClient);
	}

	/**
	 * Single-key convenience that sends the key and value through putValues in a one-entry map.
	 */
	public void putValue(String key, String value) throws IvsException {
		Map<String, String> values = new HashMap<>();
		values.put(key, value);
		putValues(values);
	}
	public void putValues(Map<String, String> values) throws IvsException {
		// Null or empty input only logs a warning and returns without contacting IVS.
		if (values == null || values.isEmpty()) {
			log.warn("Put values called for ivs with empty values.");
			return;
		}
		
		final String correlationId 	= this.getClientId();
		final String userId 		= "";

		log.debug("Put values to ivs with correlationId: " + correlationId);
		
		for(Map.Entry<String, String> entry : values.entrySet()) {
			log.debug("Entry: Key: " + entry.getKey() + ", value: " + entry.getValue());
		}
		ValuePutRequest valuePutRequest = new ValuePutRequest();
		ValuePutDto valuePutDto = new ValuePutDto();
		valuePutRequest.setValuePutDto(valuePutDto);
		valuePutDto.setService(APP_NAME);
		
		// All entries go into one request, one KeyValueDto per map entry.
		values.entrySet().forEach(e -> {
			KeyValueDto entry = new KeyValueDto();
			
			entry.setKey(e.getKey());
			entry.setValue(e.getValue());
			valuePutDto.addKeyValueDto(entry);
		});


		// The exception thrown inside the try is caught by the same handler, so a non-OK result
		// and any transport or null-response error all leave as IvsException with the correlation
		// id in its message.
		try {
			ValuePutResponse response = this.ivsApi.putValues(correlationId, userId, "", valuePutRequest);
			if (IaUtils.isOk(response.getGlobalResponse().getResultState()) == false) {
				throw new Exception("Could not put values for keys. GlobalResponse is resultState ERROR, response: " + response);
			}
		} catch (Exception e) {
			throw new IvsException("Could not put values to ivs with correlationId: " + correlationId,  e);
		}
	}
	
	/*
	 * 
	 * Get
	 * 
	 */
	
	/**
	 * Gives all values stored for this app (no key filter).
	 */
	public Map<String, String> getAllValues() throws IvsException {
		return this.getValues(null);
	}

	/**
	 * Gives all values of a list of keys, the map and the map values can contain null values if entry not available in IVS.
	 */
	public Map<String, String> getValues(List<String> keyList) throws IvsException {
		final String correlationId = this.getClientId();

		log.debug("Get values for key with correlationId: " + correlationId);

		if (keyList != null) {
			for (String key : keyList) {
				log.debug("Key: " + key);
			}
		} else {
			log.debug("Get all key value keys. ");
		}

		final String userId 		= "";
		ValueGetRequest valueGetRequest = new ValueGetRequest();
		ValueGetDto valueGetDto = new ValueGetDto();
		valueGetRequest.setValueGetDto(valueGetDto);
		valueGetDto.setService(APP_NAME);
		// A null key list is passed through unchanged as the key filter.
		valueGetDto.setKeys(keyList);

		try {
			ValueGetResponse response = this.ivsApi.getValues(correlationId, userId, "", valueGetRequest);
			if (IaUtils.isOk(response.getGlobalResponse().getResultState()) == false) {
				throw new Exception("Could not get values for keys. GlobalResponse is resultState ERROR, response: " + response);
			}

			List<KeyValueDto> entries = response.getValueGetDetail().getValueGetResultDto().getKeyValueDtos();
			Map<String, String> valueMap = new HashMap<>();
			// Null entries in the response are skipped. Keys absent from the response are missing
			// from the map, so a lookup gives null, and a key repeated in the response keeps its
			// last value.
			entries.forEach(e -> {
				if (e != null) {
					valueMap.put(e.getKey(), e.getValue());
				} 
			});

			return valueMap;
		} catch (Exception e) {
			throw new IvsException("Could not get values for keys from IVS with correlationId " + correlationId, e);
		}
	}

}
