package com.zenlatix.ds.dp.oauth2.common;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

import java.awt.Container;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * {@code ActionConstraint} associated with OAuth 2.0.
 * 
 */
public class OAuth2ActionConstraint extends ActionConstraint {
	// public constants
	public static final String KEY_AUTHZ_ENDPOINT = "authzEndpoint";
	public static final String KEY_TOKEN_ENDPOINT = "tokenEndpoint";
	public static final String KEY_CLIENT_ID = "clientId";
	public static final String KEY_CLIENT_SECRET = "clientSecret";
	public static final String KEY_REDIRECT_URI = "redirectUri";
	public static final String KEY_SCOPE = "scope";
	// default //////////////////////////////
	private Map<String, Object> paramMap = new HashMap<String, Object>();
	private Class<? extends AuthorizationAgent> agentClz;
	/**
	 * The default relay action is NO_OP until setRelayAction is called. A null argument is stored
	 * as is.
	 */
	private AuthAction relayAction = AuthAction.NO_OP;
	private boolean dialogEnabled = false;
	/**
	 * Stays 0 until setPreferredDialogSize is called.
	 */
	private int preferredDialogWidth = 0;
	private int preferredDialogHeight = 0;
	private boolean closeOnSuccess = false;
	private boolean closeOnFailure = false;
	private boolean closeOnOther = false;

	/**
	 * Constructor.
	 */
	public OAuth2ActionConstraint() {
		// The default agent does nothing. Without a RelayParameterProvider annotation,
		// getRelayParameter returns an empty map.
		agentClz = NoOpAgent.class;
	}

	/**
	 * Constructor.
	 * @param agentClz authorization agent to get OAuth 2.0 authorization grant (never <code>null</code>)
	 */
	public OAuth2ActionConstraint(Class<? extends AuthorizationAgent> agentClz) {
		// Not checked for null. A null class makes getAuthorizationAgent and getRelayParameter
		// throw NullPointerException.
		this.agentClz = agentClz;
	}

	/**
	 * Sets the action to relay.
	 * @param action - action to relay request
	 */
	public void setRelayAction(AuthAction action) {
		this.relayAction = action;
	}

	/**
	 * Returns the action to relay.
	 * @return action
	 */
	public AuthAction getRelayAction() {
		return relayAction;
	}
	
	/**
	 * Indicates whether to open authorization UI on dialog.
	 * @param enabled <code>true</code> if authorization UI could be shown on dialog
	 */
	public void setDialogEnabled(boolean enabled) {
		this.dialogEnabled = enabled;
	}
	
	/**
	 * Returns the flag to indicate whether authorization UI could be shown on dialog or not.
	 * @return <code>true</code> if authorization UI may be shown on dialog
	 */
	public boolean isDialogEnabled() {
		return dialogEnabled;
	}
	
	/**
	 * Sets the preferred size for dialog.
	 * @param width the preferred width
	 * @param height the preferred height
	 */
	public void setPreferredDialogSize(int width, int height) {
		// No range check: zero or negative sizes are stored as given.
		preferredDialogWidth = width;
		preferredDialogHeight = height;
	}

	/**
	 * Returns the preferred width for dialog.
	 * @return the preferred dialog width
	 */
	public int getPreferredDialogWidth() {
		return preferredDialogWidth;
	}
	
	/**
	 * Returns the preferred height for dialog.
	 * @return the preferred dialog height
	 */
	public int getPreferredDialogHeight() {
		return preferredDialogHeight;
	}

	/**
	 * Sets whether to close dialog when any authorization succeeded.
	 * @param enabled <code>true</code> if dialog should be closed on succeeded authorization
	 */
	public void setClosingDialogOnSuccess(boolean enabled) {
		this.closeOnSuccess = enabled;
	}

	/**
	 * Returns whether to close dialog when any authorization succeeded or not.
	 * @return <code>true</code> if dialog should be closed on succeeded authorization
	 */
	public boolean isClosingDialogOnSuccess() {
		return this.closeOnSuccess;
	} 
	
	/**
	 * Sets whether to close dialog when any authorization failed.
	 * @param enabled <code>true</code> if dialog should be closed on failed authorization
	 */
	public void setClosingDialogOnFailure(boolean enabled) {
		this.closeOnFailure = enabled;
	}
	
	/**
	 * Returns whether to close dialog when any authorization failed or not.
	 * @return <code>true</code> if dialog should be closed on failed authorization
	 */
	public boolean isClosingDialogOnFailure() {
		return this.closeOnFailure;
	}

	/**
	 * Sets whether to close dialog when any unexpected authorization result is given.
	 * (eg. redirect URI might be redirected to unexpected URI)
	 * @param enabled <code>true</code> if dialog should be closed on unexpected authorization result
	 */
	public void setClosingDialogOnUnexpectedResult(boolean enabled) {
		this.closeOnOther = enabled;
	}

	/**
	 * Returns whether to close dialog when any unexpected authorization result is given or not.
	 * @return <code>true</code> if dialog should be closed on unexpected authorization result
	 */
	public boolean isClosingDialogOnUnexpectedResult() {
		return this.closeOnOther;
	}
	
	/**
	 * Sets class to get authorization grant.
	 * @param agentClz authorization agent to get the authorization grant. never <code>null</code>.
	 */
	public void setAuthorizationAgentClass(Class<? extends AuthorizationAgent> agentClz) {
		// Not checked for null. The same rule applies as for the constructor argument.
		this.agentClz = agentClz;
	}

	/**
	 * Returns authorization agent to obtain authorization grant for OAuth 2.0 flow.
	 * @return authorization agent
	 * @throws Exception if error occurred on creates new instance
	 */
	public AuthorizationAgent getAuthorizationAgent() throws Exception {
		// Creates a new agent on every call. The class needs an accessible no-arg constructor, or
		// this throws.
		return agentClz.newInstance();
	}

	/**
	 * Removes specific parameter in authorization parameter with specific name.
	 * @param key parameter name to remove
	 */
	public void removeAuthParameter(String key) {
		paramMap.remove(key);
	}

	/**
	 * Sets specific parameter in authorization parameter.
	 * @param key parameter name to store
	 * @param value parameter value to store
	 */
	public void setAuthParameter(String key, Object value) {
		// A HashMap accepts a null key and null values, and a repeated key replaces the earlier
		// value.
		paramMap.put(key, value);
	}

	/**
	 * Returns a parameter with specific key.
	 * @param key key
	 * @return value
	 */
	public Object getAuthParameter(String key) {
		// Returns null both for a missing key and for a key stored with a null value.
		return paramMap.get(key);
	}

	/**
	 * Returns authorization parameter to start authorization grant.
	 * @return authorization parameter
	 */
	public AuthorizationParameter getAuthorizationParameter() {
		// The constructor copies the map, so later set or remove calls do not change a parameter
		// already returned. The values themselves are shared, not copied.
		return new AuthorizationParameter(paramMap);
	}

	/**
	 * Returns map object of relay parameter.
	 * @return map object of relay parameter (never <code>null</code>)
	 */
	public final Map<String, String> getRelayParameter() {
		// The agent class is read outside the try block, so a null agent class throws
		// NullPointerException here instead of yielding an empty map.
		RelayParameterProvider providerAnn = agentClz
				.getAnnotation(RelayParameterProvider.class);
		if (providerAnn == null) {
			return Collections.emptyMap();
		}
		String providerMethod = providerAnn.method();
		// A method missing from agentClz itself (inherited ones are not found), a non-static
		// method, or an exception thrown by the provider raises IllegalStateException. A null
		// return yields an empty map.
		try {
			AuthorizationParameter authParam = getAuthorizationParameter();
			// call agent class to get map object
			Method provider = agentClz.getDeclaredMethod(providerMethod,
					AuthorizationParameter.class);
			// Lets a private provider method be called.
			provider.setAccessible(true);
			// The cast is unchecked, so a map holding non-String values passes here and fails only
			// when a caller reads an entry.
			@SuppressWarnings("unchecked")
			Map<String, String> param = (Map<String, String>) provider.invoke(null, authParam);
			// immutable instance
			if (param != null) {
				return Collections.unmodifiableMap(param);
			}
		} catch (Exception e) {
			throw new IllegalStateException("relay parameter provider failed: " + providerMethod, e);
		}
		// fall-through
		return Collections.emptyMap();
	}

	/**
	 * Agent actions to relay.
	 */
	public enum AuthAction {
		/**
		 * Callers read toIntVal(), not ordinal(). Keep existing numbers unchanged when adding
		 * constants.
		 */
		NO_OP(0),
		GET_AUTHZ_CODE(1), // to get Authorization Code
		;
		
		private final int intVal;
		
		private AuthAction(int intVal) {
			this.intVal = intVal;
		}
		
		/**
		 * Returns integer value.
		 * @return integer value
		 */
		public int toIntVal() {
			return intVal;
		}
	}

	/**
	 * Annotation interface to define method for creating relay parameter.
	 * <p>
	 * This annotation is placed on the {@link AuthorizationAgent} class.
	 * </p>
	 */
	@Target(ElementType.TYPE)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface RelayParameterProvider {
		/**
		 * Returns method name to call to create relay parameter.
		 * <p>
		 * The class (<code>AuthorizationAgent</code>) has the method declared by return value.
		 * The method takes AuthorizationParameter as an parameter, and returns instance of Map<String, String>.
		 * </p>
		 * @return method name (default: toRelayParameter)
		 */
		String method() default "toRelayParameter";
	}
	
	/**
	 * Handler to handle result of authorization grant.
	 * This handler is supposed to be called by Authorization agent.
	 */
	public interface ResultHandler {
		/**
		 * Obtains authorization grant and completed successfully.
		 * @param result authorization result with parameters (never <code>null</code>)
		 */
		void handleSuccess(AuthorizationResult result);
		/**
		 * Could not obtain authorization grant.
		 * This situation might be handled as failed authorization, but error handling depends on
		 * specification of target service provider.
		 * @param result authorization result with parameters (never <code>null</code>)
		 */
		void handleFailure(AuthorizationResult result);
		/**
		 * Expected authorization result, but unexpected value was obtained.
		 * An example of this situation is that "redirect_uri" might be redirected unexpectedly on authorization server,
		 * so "code" parameter is not included in URL (listed in result).
		 * @param result authorization result with parameters (never <code>null</code>)
		 */
		void handleUnexpectedResult(AuthorizationResult result);
		/**
		 * Exception might occur on client side.
		 * (for example, client might fail to connect authorization server)
		 * @param result authorization result with Exception (never <code>null</code>)
		 */
		void handleException(AuthorizationResult result);
	}
	
	/**
	 * Authorization agent which will process to obtain authorization grant.
	 */
	public interface AuthorizationAgent {
		/**
		 * Starts authorization process.
		 * This method is called when authorization UI can be opened on dialog.
		 * @param container Container to open authorization UI
		 * @param param parameter (containing information) to start authorization page. (authorization endpoint, redirect URI,
		 * scope and so on.)
		 * @param handler handler to receive result of authorization
		 */
		void authorize(Container container, AuthorizationParameter param, ResultHandler handler);
		
		/**
		 * Starts authorization process.
		 * This method is called when authorization UI can be opened.
		 * @param param parameter (containing information) to start authorization page. (authorization endpoint, redirect URI,
		 * scope and so on.)
		 * @param handler handler to receive result of authorization with parameters.
		 */
		void authorize(AuthorizationParameter param, ResultHandler handler);
	}
	
	/**
	 * Represents parameter to start authorization (AuthorizationRequest).
	 * Some value might be <code>null</code> or missing.
	 * @see <code>KEY_*</code> for parameter
	 */
	public static final class AuthorizationParameter implements Serializable {
		/** value map */
		private final Map<String, Object> valueMap = new HashMap<String, Object>();
		
		/**
		 * Creates new instance.
		 */
		public AuthorizationParameter() {
		}

		/**
		 * Creates new instance with parameters.
		 * @param paramMap parametes to store (never <code>null</code>)
		 */
		public AuthorizationParameter(Map<String, Object> paramMap) {
			// This is a shallow copy, and a null map throws NullPointerException.
			valueMap.putAll(paramMap);
		}

		/**
		 * Returns the parameter with specific key.
		 * @param key key (refer <code>KEY_*</code>) (never <code>null</code>)
		 */
		public Object getValue(String key) {
			return valueMap.get(key);
		}
	}
	
	/**
	 * Represents result of start authorization.
	 * Some value might be <code>null</code> or missing.
	 * @see KEY_* for parameter
	 */
	public static final class AuthorizationResult implements Serializable {
		/** value map */
		private final Map<String, Object> valueMap = new HashMap<String, Object>();

		/**
		 * Stores the value with specific key.
		 * Exceptions are wrapped in {@link OAuth2ProblemException}.
		 * @param key key (never <code>null</code>)
		 * @param value value (never <code>null</code>)
		 */
		public void setValue(String key, Object value) {
			// Exceptions are wrapped once; a value that is already an OAuth2ProblemException is
			// stored unchanged. Errors and other non-Exception throwables are stored unwrapped.
			if (value instanceof Exception && !(value instanceof OAuth2ProblemException)) {
				valueMap.put(key, new OAuth2ProblemException((Exception) value));
			} else {
				valueMap.put(key, value);
			}
		}

		/**
		 * Returns the value with specific key.
		 * @param key key (never <code>null</code>)
		 * @return value value
		 */
		public Object getValue(String key) {
			return valueMap.get(key);
		}
		
		/**
		 * Handles a custom method for serializing
		 * @param out object output stream
		 * @throws IOException I/O error
		 */
		private void writeObject(ObjectOutputStream out) throws IOException {
			out.defaultWriteObject();
			out.writeObject(valueMap);
		}
		
		/**
		 * Handles a custom method for deserialization.
		 * @param in input stream
		 * @throws IOException I/O error
		 * @throws ClassNotFoundException any required class cannot be found
		 */
		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			// Reads in the same order as writeObject: default fields first, then the map.
			in.defaultReadObject();
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (HashMap<String, Object>) in.readObject();
			// DO NOT assign instance since this field is final variable
			valueMap.putAll(map);
		}
	}

	/**
	 * Agent to handle nothing.
	 */
    public static final class NoOpAgent implements AuthorizationAgent {
    	/** {@inheritDoc} */
    	@Override
    	public void authorize(AuthorizationParameter param, ResultHandler handler) {
    		// do nothing
    	}
    	/** {@inheritDoc} */
    	@Override
    	public void authorize(Container container, AuthorizationParameter param, ResultHandler handler) {
    		// do nothing
    	}
    }
}
