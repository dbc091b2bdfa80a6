/*
 * Declares the preference keys for code completion, and DefaultInitializer.init() writes a default
 * value for each of the nine keys into Defaults. The first call logs, does the writes, and on any
 * Throwable logs it and prints the stack trace; later calls do nothing.
 */
package oracle.dbtools.insight;

import oracle.dbtools.common.config.ICommonConfig;
import oracle.dbtools.util.Logger;

public interface CompletionConfig extends ICommonConfig {

    static final String ENABLECOMPLETIONWORKSHEET = "ENABLECOMPLETIONWORKSHEET";

    static final String ENABLECOMPLETIONPLSQLEDITOR = "ENABLECOMPLETIONPLSQLEDITOR";
    
    static final String DELAYCOMPLETION = "DELAYCOMPLETION";

    static final String MAXTRIGGERCOMPLETIONLISTSIZE = "MAXTRIGGERCOMPLETIONLISTSIZE";

    static final String INSIGHTDBQUERYMODE = "INSIGHTDBQUERYMODE";
    
    static final String QUERYSYNONYMS = "QUERYSYNONYMS";
    
    static final String AUTOGENERATEALIASES = "AUTOGENERATEALIASES";
    
    static final String SEMANTICANALYSISINFOTIP = "SEMANTICANALYSISINFOTIP";
    
    static final String AUTOFORMAT = "AUTOFORMAT";

    static public class DefaultInitializer {

        private static boolean defaultsInitialized=false;
        
        public static boolean init() {
            if (!defaultsInitialized) {
                // The flag is set before the writes, so if one write throws, the keys after it
                // stay unset and no later call retries them.
                defaultsInitialized=true;
                try {
                    Logger.info(CompletionConfig.class, "CompletionConfig.init");
                    Defaults.put(ENABLECOMPLETIONWORKSHEET, true);
                    Defaults.put(ENABLECOMPLETIONPLSQLEDITOR, true);
                    Defaults.put(DELAYCOMPLETION, 400);
                    Defaults.put(INSIGHTDBQUERYMODE, "UNION");
                    Defaults.put(MAXTRIGGERCOMPLETIONLISTSIZE, 10);
                    Defaults.put(QUERYSYNONYMS, false);
                    Defaults.put(AUTOGENERATEALIASES, true);
                    Defaults.put(SEMANTICANALYSISINFOTIP, true);
                    Defaults.put(AUTOFORMAT, false);
                } catch (Throwable t) {
                    Logger.severe(CompletionConfig.class, t);
                    t.printStackTrace();
                }
            }
            // The result is true on every call, including one whose writes failed.
            return defaultsInitialized;
        }
    }
}
