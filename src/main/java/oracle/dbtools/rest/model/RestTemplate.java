package oracle.dbtools.rest.model;

/**
 * A template of a REST module; the module only keeps a list of them.
 */
public class RestTemplate {
}
