package oracle.dbtools.raptor.datatypes.blob;

import java.io.IOException;
import java.io.InputStream;

/**
 * The no-argument getters can only answer from state the implementation already holds;
 * initializeBlobParser and getOleHexStream are the only methods that take content.
 */
public interface IBlobMimeXmlParser {

  /**
   * By default, this function passes the specified InputStream object to 
   * XPath object as a XML Mime document and looks for Base64 String in Binchunk element. 
   * Blob files String result is dependent upon Mime Type and it can be changed 
   * by overriding this virtual function.
   * 
   * @param blobMimeTypeContent
   *          BLOB content as a Mime document.
   * @throws IOException
   */
  String getOleHexStream(InputStream blobMimeTypeContent)
      throws IOException;

  /**
   * By default, this function looks for MagicNumber Element in the
   * Mime document. Such MagicNumber based on mime type. This MagicNumber String
   * result is dependent upon Mime Type and it can be changed by overriding this
   * virtual function.
   */
  String getMagicNumber();

  /**
   * By default, this function by default returns string in Extension Element in
   * the Mime document.Such Extension based on mime type. This Extension String
   * result is dependent upon Mime Type and it can be changed by overriding this
   * virtual function.
   */
  String getExtension();

  /**
   * By default, this function by default returns string in Mime Type Element in
   * the Mime document.Such Mime Type based on mime type. This Mime Type String
   * result is dependent upon Mime Type and it can be changed by overriding this
   * virtual function.
   */
  String getMimeType();

  String getApplicationType();

  String getDescription();

  /**
   * Supplies the content the no-argument getters report on; read failures surface as IOException.
   */
  void initializeBlobParser(InputStream blobStreamContent) throws IOException;

  boolean isMimeTypeSupported();

}
