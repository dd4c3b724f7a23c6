package com.a.a.cache;

import com.a.a.script.ScriptKeyword;

import java.util.Hashtable;

/**
 * Stores script and environment variables.
 */
public class VariableStore
{
	/**
	 * Assertions disabled.
	 */
	private static final boolean assertionsOff = !VariableStore.class.desiredAssertionStatus();
	
	/**
	 * Script variables/values.
	 */
	private Hashtable vars;

	/**
	 * Environment variables/values.
	 */
	private Hashtable envVars;

	/**
	 * Constructs a new VariableStore.
	 */
	public VariableStore()
	{
		// Two separate pools, so a script var and an env var with the same name never collide.
		vars = new Hashtable();
		envVars = new Hashtable();
	}

	/**
	 * Validates the parameters for an environment variable access.
	 * @param var Variable to access.
	 * @param access Describes intended access (CREATE_WRITE, READ, DELETE).
	 * @exception IllegalArgumentException Thrown when "var" and/or "access" is null/empty.
	 */
	public static void checkEnvAccess(final String var, final AccessType access)
		throws IllegalArgumentException
	{
		// An empty name is rejected as well as a null one.
		if (var == null || var.length() <= 0 || access == null)
		{
			throw new IllegalArgumentException();
		}

		// Only CREATE_WRITE, READ and DELETE apply to env vars. Any other type is an
		// AssertionError when assertions are enabled, and passes silently when they are disabled.
		if (access != AccessType.CREATE_WRITE && access != AccessType.READ && access != AccessType.DELETE)
		{
			if (!VariableStore.assertionsOff)
			{
				throw new AssertionError("Unknown env var access, should be impossible.");
			}
		}
	}

	/**
	 * Sets the key/value pair in environment pool.  If key exists, its value is overwritten.
	 * @param key Key of variable to set.
	 * @param value Value of variable to set.
	 * @exception IllegalArgumentException Thrown when "key"/"value" is null.
	 */
	public final void setEnvVar(final String key, final String value)
		throws IllegalArgumentException
	{
		if (key == null || value == null)
		{
			throw new IllegalArgumentException();
		}

		// The explicit null check makes null input throw IllegalArgumentException rather than
		// Hashtable's NullPointerException.
		envVars.put(key, value);
	}

	/**
	 * Determines if a key exists in environment pool.
	 * @param key Key to search.
	 * @return True if key exists, else false.
	 * @exception IllegalArgumentException Thrown when "key" is null.
	 */
	public final boolean hasEnvVar(final String key)
		throws IllegalArgumentException
	{
		if (key == null)
		{
			throw new IllegalArgumentException();
		}

		return envVars.containsKey(key);
	}

	/**
	 * Retrieves the value associated with key in environment pool.
	 * @param key Key to look for.
	 * @return Environment variable value, or empty string if key not found.
	 * @exception IllegalArgumentException Thrown when "key" is null.
	 */
	public final String getEnvVar(final String key) throws IllegalArgumentException
	{
		if (key == null)
		{
			throw new IllegalArgumentException();
		}

		String value = (String)envVars.get(key);

		// A missing key yields "" rather than null, so an absent var looks the same as an empty
		// one. Use hasEnvVar to tell them apart.
		return value == null ? "" : value;
	}

	/**
	 * Clears out script pool.
	 */
	public final void clear()
	{
		// Only the script pool is cleared; environment variables survive.
		if (vars != null)
		{
			vars.clear();
		}
	}

	/**
	 * Retrieves the environment pool.
	 * @return The table of environment variables/values.
	 */
	public final Hashtable getEnvVars()
	{
		// Returns the live table, not a copy, so changes made through it affect this store.
		return envVars;
	}

	/**
	 * Sets the key/value pair in script pool.  If key exists, its value is overwritten.
	 * @param key Key of variable to set.
	 * @param value Value of variable to set.
	 * @exception IllegalArgumentException Thrown when "key"/"value" is null.
	 */
	public final void setVar(final String key, final String value) throws IllegalArgumentException
	{
		if (key == null || value == null)
		{
			throw new IllegalArgumentException();
		}
		
		vars.put(key, value);
	}

	/**
	 * Determines if key exists in the pool.
	 * @param key Key to search.
	 * @return True if key exists, else false.
	 * @exception IllegalArgumentException Thrown when "key" is null.
	 */
	public final boolean hasVar(final String key) throws IllegalArgumentException
	{
		if (key == null)
		{
			throw new IllegalArgumentException();
		}

		return vars.containsKey(key);
	}

	/**
	 * Retrieves the value associated with key in script pool.
	 * @param key Key to look for.
	 * @return Variable value, or empty string if key not found.
	 * @exception IllegalArgumentException Thrown when "key" is null.
	 */
	public final String getVar(final String key) throws IllegalArgumentException
	{
		if (key == null)
		{
			throw new IllegalArgumentException();
		}

		String value = (String)vars.get(key);

		return value == null ? "" : value;
	}

	/**
	 * Sets the key/value pair in script pool.  If key exists, its value is overwritten.
	 * @param var Key of variable to set.
	 * @param value Value of variable to set.
	 * @exception IllegalArgumentException Thrown when "var" is null.
	 */
	public final void setInt(final String var, final int value)
	{
		// Stored as decimal text; for example, -5 becomes "-5".
		setVar(var, Integer.toString(value));
	}

	/**
	 * Retrieves the int value associated with key in script pool.
	 * @param var Key to look for.
	 * @return Int value, or 0 if key not found or not a number.
	 * @exception IllegalArgumentException Thrown when "var" is null.
	 */
	public final int getInt(final String var)
	{
		String valStr = getVar(var);

		int val = 0;
		try
		{
			// A missing var gives "", which parseInt rejects. So missing, non-numeric and
			// out-of-range values all read as 0; for example, "12" gives 12 and "1.5" gives 0.
			val = Integer.parseInt(valStr);
		}
		catch (NumberFormatException suppressed) 
		{
			//suppressed
		}

		return val;
	}

	/**
	 * Sets the key/value pair in script pool.  If key exists, its value is overwritten.
	 * @param var Key of variable to set.
	 * @param value Value of variable to set.
	 * @exception IllegalArgumentException Thrown when "var" is null.
	 */
	public final void setLong(final String var, final long value)
	{
		// There is no getLong here; reading a value beyond int range with getInt returns 0.
		setVar(var, Long.toString(value));
	}

	/**
	 * Removes a script variable from storage.
	 * @param var Variable to remove.
	 */
	public final void removeVar(final String var) throws IllegalArgumentException
	{
		if (vars != null)
		{
			// A null var reaches Hashtable.remove, which throws NullPointerException rather than
			// IllegalArgumentException.
			vars.remove(var);
		}
	}

	/**
	 * Removes an environment variable from storage.
	 * @param var Variable to remove.
	 */
	public final void removeEnvVar(final String var) throws IllegalArgumentException
	{
		if (envVars != null)
		{
			// As in removeVar, a null var reaches Hashtable.remove and throws
			// NullPointerException.
			envVars.remove(var);
		}
	}
	
	/**
	 * Checks attributes when accessing variable.
	 * @param var Variable to access.
	 * @param access Describes intended access (CREATE, READ, WRITE, DELETE).
	 * @exception PredefinedVarException Thrown when creating a predefined var.
	 * @exception WriteNonExistentScriptVarException Thrown when writing to var that does not exist.
	 * @exception WriteReadOnlyVarException Thrown when var is read-only.
	 * @exception IllegalArgumentException Thrown when "var" and/or "access" is null/empty.
	 */
	public final void checkAccess(final String var, final AccessType access)
		throws PredefinedVarException, WriteNonExistentScriptVarException, WriteReadOnlyVarException
	{
		// Empty names are rejected as well as null; this check comes before any access-specific
		// rule.
		if (var == null || var.length() <= 0 || access == null)
		{
			throw new IllegalArgumentException();
		}

		// CREATE refuses every predefined name, including ERR_CODE, ERR_MESSAGE and the reserved
		// vars, so a script cannot define them itself.
		if (access == AccessType.CREATE)
		{
			// cannot create a predefined var
			if (      ScriptKeyword.REG_NUMBER.toString().equals(var) ||
					  ScriptKeyword.PROVISIONED.toString().equals(var) ||
					  ScriptKeyword.USERNAME_PARAM.toString().equals(var) ||
					  ScriptKeyword.PREFIX.toString().equals(var) ||
					  ScriptKeyword.REALM_PARAM.toString().equals(var) ||
					  ScriptKeyword.PASSWORD_PARAM.toString().equals(var) ||
					  ScriptKeyword.CERT.toString().equals(var) ||
					  ScriptKeyword.LANG.toString().equals(var) ||
					  ScriptKeyword.ERR_CODE.toString().equals(var) ||
					  ScriptKeyword.ERR_MESSAGE.toString().equals(var) ||
					  ScriptKeyword.STATUS_CODE.toString().equals(var) ||
					  ScriptKeyword.STATUS_MESSAGE.toString().equals(var) ||
					  ScriptKeyword.SECURITY_ERR.toString().equals(var)
				)
			{
				throw new PredefinedVarException();
			}
		}
		else if (access == AccessType.READ)
		{
			// reads are always allowed
		}
		else if (access == AccessType.WRITE)
		{
			// cannot write to nonexistent script var
				if (!(hasVar(var)))
				{
					// Existence is checked before read-only status, so writing to a missing
					// read-only name reports nonexistence.
					throw new WriteNonExistentScriptVarException();
				}

			// cannot write to read-only var
			if (      ScriptKeyword.REG_NUMBER.toString().equals(var) ||
					  ScriptKeyword.PROVISIONED.toString().equals(var) ||
					  ScriptKeyword.USERNAME_PARAM.toString().equals(var) ||
					  ScriptKeyword.PREFIX.toString().equals(var) ||
					  ScriptKeyword.REALM_PARAM.toString().equals(var) ||
					  ScriptKeyword.PASSWORD_PARAM.toString().equals(var) ||
					  ScriptKeyword.CERT.toString().equals(var) ||
					  ScriptKeyword.LANG.toString().equals(var) ||
					  ScriptKeyword.CAPTCHA_RESULT.toString().equals(var) ||
					  ScriptKeyword.CAPTCHA_RESULT_TYPE.toString().equals(var))
			{
				// The WRITE list differs from the CREATE list. It adds CAPTCHA_RESULT and
				// CAPTCHA_RESULT_TYPE, and it leaves out ERR_CODE, ERR_MESSAGE and the reserved
				// names, so those stay writable once they exist.
				throw new WriteReadOnlyVarException();
			}
		}
		else if (access == AccessType.DELETE)
		{
			// nothing to check on delete attempts to script vars
		}
		else if (!VariableStore.assertionsOff)
		{
			// CREATE_WRITE also lands here. With assertions disabled, it and any other unlisted
			// type pass without error.
			throw new AssertionError("Unknown script var access, should be impossible.");
		}
	}
}
