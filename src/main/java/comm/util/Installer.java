package comm.util;

import java.io.File;
import java.util.prefs.Preferences;

import org.openide.modules.ModuleInstall;
import org.openide.util.NbPreferences;

/**
 * Installer of the module.
 */
public class Installer extends ModuleInstall {

    private static final String NETBEANS_WCOMM_REPO_FOLDER = "/wps/modules/gateway/repo/";
    public static final String CLEANED_OLD_LIBS = "wcomm.cleaned";

    @Override
    public void restored() {
        Preferences prefs = NbPreferences.forModule(getClass());
        boolean cleaned = prefs.getBoolean(CLEANED_OLD_LIBS, false);//se versões antigas na lib do netbeans foram removidas
        
        // The flag is stored only when every deletion succeeded, so a failed cleanup is tried
        // again on the next start.
        if(!cleaned){
            if(cleanOldCommLibVersionsLib()){//remove wcommusbthesycon e wcommusblinux desatualizadas do netbeans
                prefs.putBoolean(CLEANED_OLD_LIBS, true);
            }
        }
    }
    
    /**
     * Remove versões antigas das libs do WComm na pasta lib do netbeans
     * @return true se removeu todas, false se ocorreram erros
     */
    private boolean cleanOldCommLibVersionsLib(){
        boolean verified = true;
        String path = System.getProperty("user.dir");
        // The folder is resolved against the working directory; File turns / into the system separator.
        File folder = new File(path + NETBEANS_WCOMM_REPO_FOLDER);//path da pasta de libs do netbeans
        
        File[] files = folder.listFiles();
        
        try{
            for(File file: files){
                // Names are upper-cased first, so the matching ignores case.
                if(file.getName().toUpperCase().startsWith("WCOMMUSBTHESYCON") || 
                        file.getName().toUpperCase().startsWith("WCOMMUSBLINUX")){

                    // Only the listed old versions are deleted; any other file with these prefixes
                    // stays.
                    switch (file.getName().toUpperCase()) {
                        case "WCOMMUSBTHESYCON-1.4.JAR":
                        case "WCOMMUSBTHESYCON-1.5-SNAPSHOT.JAR":
                        case "WCOMMUSBTHESYCON-1.6-SNAPSHOT.JAR":
                        case "WCOMMUSBLINUX-1.4.JAR":
                        case "WCOMMUSBLINUX-1.5-SNAPSHOT.JAR":
                        case "WCOMMUSBLINUX-1.6-SNAPSHOT.JAR":
                            if(!file.delete()){
                                verified = false;
                            }   break;
                        default:
                    }
                }
            }
        }catch(Exception ex){
            // If the folder is missing, listFiles returns null and the loop's exception lands
            // here, leaving the flag unset.
            verified = false;
        }
        return verified;
    }
}
