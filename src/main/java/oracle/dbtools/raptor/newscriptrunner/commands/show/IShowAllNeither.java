package oracle.dbtools.raptor.newscriptrunner.commands.show;

/**
 * A SHOW command that should neither be supported in SHOW ALL nor in SHOW &lt;unknown&gt; 
 */
public interface IShowAllNeither {
}
