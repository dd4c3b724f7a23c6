/*
 * Posts a JSON request body, labelled with a SOAPAction header, to each configured service URL in
 * turn and returns the first response body it can read, or an empty string. The body is decoded
 * using the charset named in the response's Content-Type, falling back to ISO-8859-1. The
 * statusCode field keeps the last HTTP status received across calls on the same instance. The
 * static encode and decode helpers wrap SoapCipher, deriving the key with SoapCipher.toKey.
 * Failures are logged or printed rather than thrown.
 */
package com.pelvatix.wi_fi;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public final class HttpServiceClient 
{
    /**
     * Set from each response that arrives, before its body is read; it stays 0 until one arrives
     * and keeps its old value when an attempt throws before getting a response.
     */
    int statusCode = 0;
    
    public HttpServiceClient() 
    {
        super();
    }
    
    // Decodes the given response with a key derived from the second argument
    public static String decodeResponse(String response, String key) 
    {
        // The empty default is what callers get when key derivation or decoding throws, so an
        // empty result can mean either failure or an empty input.
        String result = "";
        try 
        {
            SoapCipher sc = new SoapCipher();
            result = sc.decode(response, SoapCipher.toKey(key));
        } 
        
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        
        return result;
    }
    
    
    // Encodes the given request with a key derived from the second argument
    public static String encodeRequest(String request, String key) 
    {
        // As in decodeResponse, any cipher exception is printed and turns into an empty result.
        String result = "";
        
        try 
        {
            SoapCipher sc = new SoapCipher();
            result = sc.encode(request, SoapCipher.toKey(key));
        } 
        
        catch (Exception e) 
        {
        	e.printStackTrace();
        }
        
        return result;
    }
    
    /**
     * Tries each service URL in order and stops at the first whose response body is read, whatever
     * its HTTP status. Returns an empty string if there are no URLs or every attempt fails.
     */
    final String postSoapEnvelope(String soapEnvelope, String path) 
    {
        String strFullResponse = ""; // full response body
        
        // add in the SOAP action
        String strSoapAction = "http://www.vendor.example/" + path;
        
        try 
        {
            // The URL is formed by joining location and path directly, so any separator must
            // already be in one of them; an exception from getServiceUrls itself is caught by the
            // outer handler.
            for (String location : SettingsStore.getServiceUrls()) 
            {
                // loop around each connect attempt
            	AppContext.getLogger().log("JSONWebServices", LogLevel.Debug, "Posting action " + strSoapAction + " to " + location + path);
            	
                String connectionString = location + path;
                
                AppContext.getLogger().log("JSONWebServices", LogLevel.Info, "Sending request to " + location);
                AppContext.getLogger().log("JSONWebServices", LogLevel.Verbose, "JSON:\n " + soapEnvelope + "\n");
                
                
                HttpPost httppost = new HttpPost(connectionString);
                StringEntity stringEntity = new StringEntity(soapEnvelope, HTTP.UTF_8);
                stringEntity.setContentType("text/json");
                
                // The request header declares UTF-8, which matches the encoding given to the
                // StringEntity above.
                httppost.setHeader("Content-Type", "application/json;charset=UTF-8");
                httppost.addHeader("SOAPAction", strSoapAction);
                httppost.setEntity(stringEntity);

                // A new client is made for each location, so each attempt gets its own 10000 ms
                // connect timeout and 10000 ms socket read timeout.
                HttpClient httpClient = new DefaultHttpClient();
                HttpParams httpParameters = httpClient.getParams();
                
                HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
                HttpConnectionParams.setSoTimeout(httpParameters, 10000);

                HttpResponse response;
                try 
                {
                    response = httpClient.execute(httppost);
                    // Recorded before the body is read, so an attempt whose body can't be read
                    // still leaves its status here.
                    this.statusCode = response.getStatusLine().getStatusCode();
                    
                    AppContext.getLogger().log("JSONWebServices", LogLevel.Debug, "HTTP Response Code: " + String.valueOf(response.getStatusLine().getStatusCode()));
                    // getResponseBody returns null when reading fails; that attempt fails like a
                    // post that throws, so the next location is tried.
                    String body = getResponseBody(response);
                    if (body == null) 
                    {
                        throw new IOException("The response body could not be read");
                    }
                    strFullResponse = body;
                    
                    AppContext.getLogger().log("JSONWebServices", LogLevel.Debug, "Post succeeded");
                    // Stops at the first readable body even when the status is an error, so later
                    // locations are tried only after exceptions.
                    break;
                } 
                
                catch (Exception e) 
                {
                	// Logged and swallowed so the loop moves on to the next location.
                	AppContext.getLogger().logException("JSONWebServices", LogLevel.Error, "Error posting SOAP envelope", e);
                }
            }
        } 
        
        catch (Exception e) 
        {
        	AppContext.getLogger().logException("JSONWebServices", LogLevel.Error, "postSOAPEnvelope", e);
        }
        
        return strFullResponse;
    }
    
    /**
     * Returns the body text, or null when reading fails; on an IOException consumeContent is
     * called to release the entity, and any error from that call is ignored.
     */
    private static String getResponseBody(final HttpResponse response) 
    {
    	
        String response_text = null;
        HttpEntity entity = null;
        
        try 
        {
            entity = response.getEntity();
            response_text = readEntityBody(entity);
        } 
        
        catch (IOException e) 
        {
            if (entity != null) 
            {
                try 
                {
                    entity.consumeContent();
                } 
                
                catch (IOException e1) 
                {
                }
            }
        }
        
        catch (Exception e) 
        {
        	// A null entity reaches here as the IllegalArgumentException from readEntityBody, so
        	// it also yields null.
        	AppContext.getLogger().logException("JSONWebServices", LogLevel.Error, "getResponseBody", e);
        }
        
        return response_text;
    }
    
    /**
     * Takes the charset parameter of the first Content-Type element, so "application/json;
     * charset=UTF-8" gives "UTF-8"; a missing header, element or parameter gives null, and a null
     * entity is logged and gives null.
     */
    private static String getContentCharset(HttpEntity entity)
    {
        String charset = null;
		
		try 
		{
			if (entity == null) 
	        {
	            throw new IllegalArgumentException("HTTP entity may not be null");
	        }
	        
	        if (entity.getContentType() != null) 
	        {
	            HeaderElement values[] = entity.getContentType().getElements();
	            if (values.length > 0) 
	            {
	                NameValuePair param = values[0].getParameterByName("charset");
	                if (param != null) 
	                {
	                    charset = param.getValue();
	                }
	            }
	        }
		} 
		
		catch (Exception e) 
		{
		    AppContext.getLogger().logException("JSONWebServices", LogLevel.Error, "getContentCharSet", e);
		}
        
        return charset;
    }
    
    private static String readEntityBody(HttpEntity entity) throws IOException
    {
        if (entity == null) 
        {
            throw new IllegalArgumentException("HTTP entity may not be null");
        }
        // A null stream counts as an empty body rather than a failure.
        InputStream instream = entity.getContent();
        if (instream == null) 
        {
            return "";
        }
        // An unknown length is reported as -1, which passes this check, so only a declared length
        // above Integer.MAX_VALUE is rejected.
        if (entity.getContentLength() > Integer.MAX_VALUE) 
        {
            throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
        }
        String charset = getContentCharset(entity);
        if (charset == null) 
        {
            charset = "ISO-8859-1"; // HTTP default charset
        }
        
        // An unsupported charset name makes this throw UnsupportedEncodingException, an
        // IOException, which getResponseBody turns into null.
        Reader reader = new InputStreamReader(instream, charset);
        StringBuilder buffer = new StringBuilder();
        try 
        {
            char[] tmp = new char[1024];
            int l;
            // read gives the number of chars placed in tmp, up to 1024, and -1 at end of stream;
            // only that many are appended.
            while ((l = reader.read(tmp)) != -1) 
            {
                buffer.append(tmp, 0, l);
            }
        } 
        
        finally 
        {
            // Closing the reader also closes the entity's input stream, even when reading throws.
            reader.close();
        }
        
        return buffer.toString();
    }
}
