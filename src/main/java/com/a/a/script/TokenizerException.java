/*
 * Base checked exception for tokenizer errors; toString prefixes the message with a fixed label.
 */
package com.a.a.script;

public class TokenizerException extends	Exception
	{

	protected TokenizerException( String message )
		{
		super( message );
		}

	@Override
	public String toString()
		{
		return ( "XmlTokenizerException: " + getMessage() );
		}
	}
