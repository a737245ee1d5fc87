/*
 * Connects to a remote server whose settings are read and checked from a resource configuration,
 * and holds that server's latest response model as a lazily refreshed cache. The constructor
 * validates the host, port, context, user and password, then makes one request so the cache starts
 * filled. The status, message and code getters reuse the cache and make a new request only when it
 * is empty or lacks what they need, while cleanup empties it. The last three public methods hand
 * their work to helpers obtained from the factory.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.resource;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.drsum.DatalizerConstants;
import com.zenlatix.ds.dp.share.adapter.drsum.DatalizerException;
import com.zenlatix.ds.dp.share.adapter.drsum.DatalizerRequest;
import com.zenlatix.ds.dp.share.adapter.drsum.DatalizerResponseModel;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.util.Map;

public class DatalizerResource implements Resource, DatalizerConstants {
	/**
	 * Serves only the conversion, evaluation-map and layout-filter lookups at the end of the
	 * class.
	 */
	private final DatalizerResourceFactory factory;
	private final String requestLocale;
	private String server;
	private int port;
	private String contextName;
	private String user;
	private String password;
	/**
	 * Cached result of the most recent request; null after cleanup, which makes the next getter
	 * request again.
	 */
	private DatalizerResponseModel responseModel;

	public DatalizerResource(ResourceConfiguration conf, DatalizerResourceFactory factory,
			String requestLocale) throws Exception {
		this.requestLocale = requestLocale;
		if (Res.boot().isDebugEnabled()) {
			Res.boot().debug(
					"Datalizer request locale [" + requestLocale + "].");
		}

		this.server = conf.getValue("SERVER_NAME").toString();
		if (this.server == null || this.server.equals("")) {
			throw new InvalidPropertyConfigurationException(
					com.zenlatix.ds.dp.share.adapter.drsum.resource.Messages
							.getString("InvalidResourcePropertyException")
							+ com.zenlatix.ds.dp.share.adapter.drsum.resource.Messages
									.getString("HostNameConstraint.Label"));
		}
		// The port is checked for emptiness as text before parsing, so an empty value gets the
		// labelled configuration error and not a parse failure.
		String strPort = conf.getValue("PORT").toString();
		if (strPort == null || strPort.equals("")) {
			throw new InvalidPropertyConfigurationException(
					com.zenlatix.ds.dp.share.adapter.drsum.resource.Messages
							.getString("InvalidResourcePropertyException")
							+ com.zenlatix.ds.dp.share.adapter.drsum.resource.Messages
									.getString("PortConstraint.Label"));
		}
		// A non-numeric value such as "80a" makes this throw NumberFormatException.
		this.port = Integer.parseInt(strPort);
		this.contextName = conf.getValue("CONTEXT").toString();
		if (this.contextName == null || this.contextName.equals("")) {
			throw new InvalidPropertyConfigurationException(
					com.zenlatix.ds.dp.share.adapter.drsum.resource.Messages
							.getString("InvalidResourcePropertyException")
							+ com.zenlatix.ds.dp.share.adapter.drsum.resource.Messages
									.getString("ContextNameConstraint.Label"));
		}

		this.user = conf.getValue("USER").toString();
		if (this.user == null || this.user.equals("")) {
			throw new InvalidPropertyConfigurationException(
					com.zenlatix.ds.dp.share.adapter.drsum.resource.Messages
							.getString("InvalidResourcePropertyException")
							+ com.zenlatix.ds.dp.share.adapter.drsum.resource.Messages
									.getString("UserNameConstraint.Label"));
		}
		// Unlike the other settings, the password may be empty and is rejected only when null; an
		// encrypted value is decrypted first.
		Configuration.Value passwordValue = conf.getValue("PASSWORD");
		if (passwordValue.isEncrypted()) {
			this.password = passwordValue.decryptPassword();
		} else {
			this.password = passwordValue.toString();
		}
		if (this.password == null) {
			throw new InvalidPropertyConfigurationException(
					com.zenlatix.ds.dp.share.adapter.drsum.resource.Messages
							.getString("InvalidResourcePropertyException")
							+ com.zenlatix.ds.dp.share.adapter.drsum.resource.Messages
									.getString("PasswordConstraint.Label"));
		}
		// Fills the cache at construction, so a server that cannot be reached makes the
		// constructor fail.
		responseModel = requestResponseModel();
		this.factory = factory;
	}

	public DatalizerResponseModel requestResponseModel() throws Exception {
		DatalizerRequest request = DatalizerRequest.newInstance(
				0, this);
		return request.doRequest();
	}

	/**
	 * Makes a request only when the cached status is non-zero; a new non-zero status throws with
	 * the server's message, and a zero status replaces the cache.
	 */
	public void checkAvailability() throws Exception {
		if (this.getStatus() != 0) {
			DatalizerResponseModel responseModel = requestResponseModel();
			if (responseModel.getStatus() != 0) {
				throw new DatalizerException(responseModel.getMessage());
			} else {
				this.setResponseModel(responseModel);
			}
		}
	}

	public void setResponseModel(DatalizerResponseModel responseModel) {
		this.responseModel = responseModel;
	}

	/**
	 * Requests again when there is no cache or the cached code is null, and returns the new
	 * model's code, which may still be null.
	 */
	public String getaCode() throws Exception {
		if (responseModel == null || responseModel.getaCode() == null) {
			responseModel = requestResponseModel();
		}

		return responseModel.getaCode();
	}

	public int getStatus() {
		return currentResponseModel().getStatus();
	}

	public String getMessage() {
		return currentResponseModel().getMessage();
	}

	/**
	 * Loads the cache on demand; a checked failure is wrapped in IllegalStateException and a
	 * RuntimeException is rethrown as is, so the status and message getters need no throws clause.
	 */
	private DatalizerResponseModel currentResponseModel() {
		if (responseModel == null) {
			try {
				responseModel = requestResponseModel();
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return responseModel;
	}

	public String getUser() {
		return this.user;
	}

	public String getPassword() {
		return this.password;
	}

	public String getBasicURL() {
		return "http://" + this.server + ":" + this.port + this.contextName;
	}

	public void setup() throws Exception {
		// getaCode has already requested once if the code was missing, so this makes a second
		// attempt only when that request also returned no code.
		if (this.getaCode() == null) {
			responseModel = requestResponseModel();
		}
	}

	public void cleanup() throws Exception {
		responseModel = null;
	}

	public void destroy() throws Exception {

	}

	public int getVersion() {
		return 25;
	}

	/**
	 * requestLocale을 리턴하는 메소드
	 */
	public String getRequestLocale() {
		return this.requestLocale;
	}

	/**
	 * DrSum계열에 정의파일명을 변환하는 메소드
	 * 
	 * @param definitionFileName
	 */
	public String convertDefinitionFileName(String definitionFileName) {
		return factory.getConvertDefinitionFileName().run(definitionFileName);
	}

	/**
	 * GetSupportEvaluation에서 Evaluation 맵을 리턴하는 메소드
	 */
	public Map<String, String> getEvaluationMap() {
		return factory.getGetSupportEvaluation().run();
	}

	/**
	 * 파일포멧에 대한 필터파일 ID를 리턴하는 메소드
	 * 
	 * @param conf
	 */
	public String[] getLayoutFilterIds(OperationConfiguration conf) {
		return factory.getGetLayoutFilterIds().run(conf);
	} 
}
