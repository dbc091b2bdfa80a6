package oracle.dbtools.rest.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one REST module definition. The origins and templates lists are stored and returned as the
 * same objects the caller passes in.
 */
public class RestModule {
	/**
	 * Compared against the upper-cased input, so "published" matches in any letter case.
	 */
	private static final String PUBLISHED = "PUBLISHED";
	
	private String _name;
	private String _uriPrefix;
	private String _privilege;
	private String _schema;
	private String _URL;
	private String _eTag;
	private boolean _published;
	private long _paginationSize;
	private List<String> _origins;
	private List<RestTemplate> _templates;
	private String _comments;
	
	/**
	 * @return the name
	 */
	public String getName() {
		return _name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		_name = name;
	}
	/**
	 * @return the uriPrefix
	 */
	public String getURIPrefix() {
		return _uriPrefix;
	}
	/**
	 * @param uriPrefix the uriPrefix to set
	 */
	public void setURIPrefix(String uriPrefix) {
		_uriPrefix = uriPrefix;
	}
	/**
	 * @return the privilege
	 */
	public String getPrivilege() {
		return _privilege;
	}
	/**
	 * @param privilege the privilege to set
	 */
	public void setPrivilege(String privilege) {
		_privilege = privilege;
	}
	/**
	 * @return the published
	 */
	public boolean isPublished() {
		return _published;
	}
	/**
	 * @param published the published to set
	 */
	public void setPublished(boolean published) {
		_published = published;
	}
	/**
	 * Sets the value for *published* to TRUE if set to 'published' or 'PUBLISHED' <br/>
	 * @param published - 'published' or 'PUBLISHED' is true
	 */
	public void setPublished(String published) {
		// Null, empty or any other text sets false. For example, "Published" gives true and "yes"
		// gives false.
		if (published != null && !published.isEmpty() && published.toUpperCase().equals(PUBLISHED)) {
			_published = true;
		} else {
			_published = false;
		}
	}
	/**
	 * @return the paginationSize
	 */
	public long getPaginationSize() {
		return _paginationSize;
	}
	/**
	 * @param paginationSize the paginationSize to set
	 */
	public void setPaginationSize(long paginationSize) {
		_paginationSize = paginationSize;
	}
	/**
	 * @return the origins
	 */
	public List<String> getOrigins() {
		return _origins;
	}
	/**
	 * @param origins the origins to set
	 */
	public void setOrigins(List<String> origins) {
		_origins = origins;
	}
	/**
	 * @return the templates
	 */
	public List<RestTemplate> getTemplates() {
		return _templates;
	}
	/**
	 * @param templates the templates to set
	 */
	public void setTemplates(List<RestTemplate> templates) {
		_templates = templates;
	}
	/**
	 * Add a template to the list of templates for the module
	 * @param template - the template definition
	 */
	public void addTemplate(RestTemplate template) {
		// The template list is created on first add, so getTemplates returns null until a template
		// is added or a list is set.
		if (_templates == null) {
			_templates = new ArrayList<RestTemplate>();
		}
		_templates.add(template);
	}	
	/**
	 * Remove a template from the list of templates for the module
	 * @param template - the template definition to remove
	 * @return true if found
	 */
	public boolean removeTemplate(RestTemplate template) {
		if (template != null && _templates != null) {
			// Removes only the first template equal to the argument, using RestTemplate's equals.
			boolean found = _templates.remove(template);
			return found;
		} else {
			return false;
		}
	}
	/**
	 * @return the schema
	 */
	public String getSchema() {
		return _schema;
	}
	/**
	 * @param schema the schema to set
	 */
	public void setSchema(String schema) {
		_schema = schema;
	}
	/**
	 * @return the URL
	 */
	public String getURL() {
		return _URL;
	}
	/**
	 * @param URL the URL to set
	 */
	public void setURL(String URL) {
		_URL = URL;
	}
	/**
	 * @return the eTag
	 */
	public String getEntityTag() {
		return _eTag;
	}
	/**
	 * @param eTag the eTag to set
	 */
	public void setEntityTag(String eTag) {
		_eTag = eTag;
	}
	/**
	 * @return the comments
	 */
	public String getComments() {
		return this._comments;
	}
	
	/**
	 * @param comments the comments to set
	 */
	public void setComments(String comments) {
		this._comments = comments;
	}

}
