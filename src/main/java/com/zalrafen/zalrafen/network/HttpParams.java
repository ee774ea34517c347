/*
 * Holds the parameters of one request in two maps, plain values and file uploads, and turns them
 * into the request forms the network code needs. These forms are a URL-encoded query string, a
 * URL-encoded form body, a multipart body, or a log line. Callers fill it through the put
 * overloads, which drop null keys and values. They then call getParamString, getEntity or
 * getMultipartEntity. getEntity picks multipart only when at least one file is present. Both maps
 * are HashMaps, so the order of fields in every output is not fixed.
 */
package com.zalrafen.zalrafen.network;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class HttpParams {
    /**
     * Plain key/value fields; each value is written out through its toString().
     */
    private HashMap<String, Object> urlParams;
    /**
     * Upload parts keyed by field name; created together with urlParams in initParams.
     */
    private HashMap<String, FileWrapper> fileParams;
    
    /**
     * One upload: a stream to send plus the file name and content type to declare for it.
     */
    public static class FileWrapper {
        public InputStream inputStream;
        public File mFile;
        public String fileName;
        public String contentType;

        public FileWrapper(InputStream inputStream, String fileName, String contentType)
        {
            this.inputStream = inputStream;
            this.fileName = fileName;
            this.contentType = contentType;
        }
        /**
         * Opens the file at once; if it is missing, the stack trace is printed and inputStream
         * stays null, so the entity builders skip this entry.
         */
        public FileWrapper(File mFile, String fileName, String contentType)
        {
            this.fileName = fileName;
            this.contentType = contentType;
            this.mFile = mFile;
            try {
                inputStream = new FileInputStream(mFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        public File getFile() {
            return mFile;
        }

        public void setFile(File file) {
            this.mFile = file;
        }

        public InputStream getInputStream()
        {
            return inputStream;
        }
        public void setInputStream(InputStream inputStream)
        {
            this.inputStream = inputStream;
        }
        public void setFileName(String fileName)
        {
            this.fileName = fileName;
        }
        public String getContentType()
        {
            return contentType;
        }
        public void setContentType(String contentType)
        {
            this.contentType = contentType;
        }
        public String getFileName()
        {
            // Falls back to a fixed name so a multipart part always carries a file name.
            return fileName != null ? fileName : "unknown-filename";
        }
    }
    
    public HttpParams()
    {
        initParams();
    }

    /**
     * Both maps are created together, keyed on urlParams alone, so each constructor can call this
     * first.
     */
    private void initParams()
    {
        if(urlParams == null) {
            urlParams = new HashMap<String, Object>();
            fileParams = new HashMap<String, FileWrapper>();
        }
    }

    /**
     * Each value passes through put(String, Object), since its static type is Object, so even a
     * File value lands in urlParams rather than fileParams; null keys and values are dropped.
     */
    public HttpParams(Map<String, Object> source)
    {
        initParams();

        for(Map.Entry<String, Object> entry : source.entrySet()) {
        	put(entry.getKey(), entry.getValue());
        }
    }

    public HttpParams(String key, Object value)
    {
        initParams();
        put(key, value);
    }
    
    /**
     * Null keys or values are ignored silently, not stored, so the builders below never call
     * toString on a null stored here.
     */
    public void put(String key, Object value)
    {
    	if (key != null && value != null) {
    		urlParams.put(key, value);
    	}
    }

    /**
     * Opens the stream now under the file's own name with no content type; if the file is missing,
     * nothing is added and only a stack trace is printed.
     */
    public void put(String key, File file)
    {
        try {
            put(key, new FileInputStream(file), file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, InputStream stream, String fileName, String contentType)
    {
        if(key != null && stream != null) {
            fileParams.put(key, new FileWrapper(stream, fileName, contentType));
        }
    }

    public void put(String key, File file, String fileName, String contentType)
    {
        if (key != null && file != null) {
            fileParams.put(key, new FileWrapper(file, fileName, contentType));
        }
    }

    /**
     * Always stores under the key "file", the key the post paths in HttpClientAsync read, with
     * type image/jpeg; a second call replaces the first.
     */
    public void putImage(File file)
    {
        if (file != null) {
            fileParams.put("file", new FileWrapper(file, file.getName(), "image/jpeg"));
        }
    }

    /**
     * Clears the key from both maps, since a name may be used as a field or an upload.
     */
    public void remove(String key)
    {
        urlParams.remove(key);
        fileParams.remove(key);
    }

    public void setUrlParams(HashMap<String, Object> urlParams) {
        this.urlParams = urlParams;
    }

    public HashMap<String, FileWrapper> getFileParams() {
        return fileParams;
    }

    public void setFileParams(HashMap<String, FileWrapper> fileParams) {
        this.fileParams = fileParams;
    }



    /**
     * Builds a log line of key=value pairs joined by "&", not URL-encoded; uploads show as
     * key=FILE. For example, {a=1} with file "file" gives "a=1&file=FILE".
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
            if (result.length() > 0)
                result.append("&");
            
            result.append(entry.getKey());
            result.append("=");
            result.append(entry.getValue());
        }
        
        for (Map.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
            if (result.length() > 0)
                result.append("&");
            
            result.append(entry.getKey());
            result.append("=");
            result.append("FILE");
        }
        
        return result.toString();
    }

    private List<BasicNameValuePair> getParamsList()
    {
    	List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        for (Map.Entry entry : urlParams.entrySet()) {
        	params.add(new BasicNameValuePair((String)entry.getKey(), entry.getValue().toString()));
        }
        return params;
    }

    /**
     * Form-encodes the fields as UTF-8, so {q: "a b"} becomes "q=a+b"; uploads are left out, and
     * an empty map gives an empty string.
     */
    public String getParamString()
    {
        return URLEncodedUtils.format(getParamsList(), "UTF-8");
    }

    /**
     * Always builds multipart, even with no files, unlike getEntity.
     */
    protected HttpEntity getMultipartEntity()
    {
        SimpleMultipartEntity entity = new SimpleMultipartEntity();

        for (Map.Entry entry : urlParams.entrySet()) {
            entity.addPart((String) entry.getKey(), entry.getValue().toString());
        }

        if (!fileParams.isEmpty()) {
            int currentIndex = 0;
            // The index advances for every entry, including skipped ones, so with two files
            // lastIndex is 1 and only the second entry in map order is passed as last.
            int lastIndex = fileParams.entrySet().size() - 1;
            for (Map.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
                FileWrapper file = entry.getValue();
                if (file.inputStream != null) {
                    boolean isLast = currentIndex == lastIndex;
                    if (file.contentType != null) {
                        entity.addPart(entry.getKey(), file.getFileName(), file.inputStream, file.contentType, isLast);
                    } else {
                        entity.addPart(entry.getKey(), file.getFileName(), file.inputStream, isLast);
                    }
                }
                currentIndex++;
            }
        }
        return entity;
    }

    public HashMap<String, Object> getUrlParams() {
        return urlParams;
    }

    /**
     * With any upload, builds a multipart body of fields plus files; otherwise it builds a UTF-8
     * form body. If that encoding fails, it returns null.
     */
    protected HttpEntity getEntity()
    {
    	HttpEntity entity  = null;
    	if(!fileParams.isEmpty()) {
    		SimpleMultipartEntity multipartEntity = new SimpleMultipartEntity();
            entity = multipartEntity;
    		for (Map.Entry entry : urlParams.entrySet()) {
    			multipartEntity.addPart((String)entry.getKey(), entry.getValue().toString());
            }
    	    int currentIndex = 0;
    	    int lastIndex = fileParams.entrySet().size() - 1;
          
    	    for(Map.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
                FileWrapper file = entry.getValue();
                if(file.inputStream != null) {
                    boolean isLast = currentIndex == lastIndex;
                    if(file.contentType != null) {
                    	multipartEntity.addPart(entry.getKey(), file.getFileName(), file.inputStream, file.contentType, isLast);
                    } else {
                    	multipartEntity.addPart(entry.getKey(), file.getFileName(), file.inputStream, isLast);
                    }
                }
                currentIndex++;
            }
    	} else {
    		try {
				entity = new UrlEncodedFormEntity(getParamsList(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    	}

        return entity;
    }
}
