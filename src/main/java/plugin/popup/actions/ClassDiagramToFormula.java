/*
 * Runs two MOFScript model-to-text transformations on a UML class diagram inside Eclipse. test2
 * generates Swing window code into the project's src/swing folder; test calls it first, refreshes
 * that folder in the workspace, and then generates a formula output beside the diagram. Each run
 * parses a main.m2t template from a folder under this class's code source location and loads the
 * diagram's first root object as XMI. It then configures the ExecutionManager from its static
 * getter and executes, with this listener printing execution messages. compileJavaFile separately
 * compiles one Java source with the system compiler.
 */
package plugin.popup.actions;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.uml2.uml.UMLPackage;
import org.sintef.mofscript.parser.MofScriptParseError;
import org.sintef.mofscript.parser.ParserUtil;
import org.sintef.mofscript.runtime.ExecutionManager;
import org.sintef.mofscript.runtime.ExecutionMessageListener;
import org.sintef.mofscript.runtime.MofScriptExecutionException;

public class ClassDiagramToFormula implements ExecutionMessageListener
{

	/**
	 * Runs the window transformation first, refreshes src/swing so Eclipse sees its output, then
	 * runs the formula transformation. The path must contain "src". Returns whether both ran.
	 */
	public boolean test(String proyectoOrigenDestino, String classDiagramOrigen)
	{
		System.out.println("invoco a test2"+proyectoOrigenDestino);
		boolean windowsGenerated = test2(proyectoOrigenDestino,classDiagramOrigen);
		
		// Keeps everything before the last "src" and appends src/swing/, so "/ws/proj/src/models/"
		// gives "/ws/proj/src/swing/". A path with no "src" makes lastIndexOf return -1 and
		// substring throw.
		String windowsDirectory  =  proyectoOrigenDestino.substring(0,proyectoOrigenDestino.lastIndexOf("src"));
		windowsDirectory+="src/swing/";

		System.out.println("Directorio a compilar: "+windowsDirectory);

		ParserUtil parserUtil = new ParserUtil();
		 
		try {  
			IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
			// The -1 also drops the slash before "src", so "/ws/proj/src/models/" gives
			// "/ws/proj". The next two lines take "/proj" and strip the slash to get "proj", which
			// must match the Eclipse project name.
			String rutaCompletaProyectoEclipse = proyectoOrigenDestino.substring(0,proyectoOrigenDestino.lastIndexOf("src")-1);
			String nombreProyectoEclipse = rutaCompletaProyectoEclipse.substring(rutaCompletaProyectoEclipse.lastIndexOf("/"));
			nombreProyectoEclipse = nombreProyectoEclipse.substring(1,nombreProyectoEclipse.length());
			
			System.out.println("Ruta completa proyecto Eclipse: "+rutaCompletaProyectoEclipse);
			System.out.println("Nombre proyecto Eclipse: "+nombreProyectoEclipse);
			
			IProject project = workspaceRoot.getProject(nombreProyectoEclipse);
			// The project must be open before its folder can be refreshed; refreshing at infinite
			// depth makes the workspace see the files test2 wrote straight to disk.
			project.open(null);
			
			IFolder folder = project.getFolder("src/swing");
			folder.refreshLocal(IResource.DEPTH_INFINITE, null);

			System.out.println("Successfully refreshed.");
		} catch (CoreException c) {
			c.printStackTrace();
		}

	
		ExecutionManager execMgr = ExecutionManager.getExecutionManager();
		execMgr.lookupAndAddSourceMetaModel("uml", "http://www.eclipse.org/uml2/2.1.0/UML");
		// Reading eINSTANCE initializes the UML package, so its metamodel is registered before the
		// XMI model is loaded.
		UMLPackage eINSTANCE = UMLPackage.eINSTANCE;
		String currentDir = getClass().getProtectionDomain().getCodeSource().getLocation().toString();
		System.out.println("Directorio de classpath usado: "+ currentDir);

		// Strips the URL scheme and the trailing slash, e.g. "file:/ws/plugin/" gives
		// "/ws/plugin".
		String templatesDir = currentDir.substring(5,currentDir.length()-1);
		templatesDir += "/src/plugin/popup/actions/Mofscript/ClassDiagramToFormula/";

		parserUtil.setCompilePath(templatesDir);


		File f = new File( templatesDir + "main.m2t" ); 
		//Actually do the parsing
		parserUtil.parse(f, true);

		// The error count comes from the static model checker after parsing; any parse error
		// returns false before the model is loaded, even if the windows were generated.
		int errorCount = ParserUtil.getModelChecker().getErrorCount();
		Iterator errorIt = ParserUtil.getModelChecker().getErrors();
		System.out.println("Parsing result: "+errorCount+" errors");
		if(errorCount > 0){
			while (errorIt.hasNext()) {
				MofScriptParseError parseError = (MofScriptParseError) errorIt.next();
				System.out.println("\t \t: Error: " + parseError.toString());
			}
			return false;
		}
		
		XMIResourceFactoryImpl _xmiFac = new XMIResourceFactoryImpl();

        EObject sourceModel = null;

            File sourceModelFile = new File(proyectoOrigenDestino+classDiagramOrigen);
          
            ResourceSet rSet = new ResourceSetImpl();
    		// Mapping "*" sends every file extension to the XMI factory, so the diagram loads
    		// whatever its suffix.
    		rSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", _xmiFac);
    			
    		URI uri = URI.createFileURI(sourceModelFile.getAbsolutePath());
    			
    		Resource resource=  rSet.getResource(uri, true);
    	
            // Only the first root object is used; an empty resource leaves sourceModel null, and
            // null is still passed to addSourceModel.
            if (resource != null && resource.getContents().size() > 0 ) {
                sourceModel = resource.getContents().get(0);
              
            }

		execMgr.addSourceModel(sourceModel);
		// The folder name is appended directly to the diagram's folder, for example
		// "/ws/proj/src/models/OutputFormulaFile".
		execMgr.setRootDirectory(proyectoOrigenDestino+"OutputFormulaFile");
		execMgr.setUseFileModel(false);
		execMgr.setUseLog(false);

		// Registering this object routes transformation messages to executionMessage.
		execMgr.getExecutionStack().addOutputMessageListener(this);

		try{
			execMgr.executeTransformation();
		}
		catch(MofScriptExecutionException mex){
			mex.printStackTrace();
			return false;
		}
		// Reached only when the formula transformation threw nothing, so the result is true only
		// if both transformations ran.
		return windowsGenerated;
	}



	//Metodo que compila un fichero fuente java
	public void compileJavaFile(String file){
		
		File[] files = new File[1];
		files[0]=new File(file);

	
		System.out.println("1");

		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		System.out.println("2");

		DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();

		System.out.println("3");

		// Diagnostics from the compiler go to the collector instead of standard error.
		StandardJavaFileManager fileManager = compiler.getStandardFileManager(diagnostics, null, null);
		System.out.println("3");

		try{

			Iterable<? extends JavaFileObject> compilationUnits1 = fileManager.getJavaFileObjectsFromFiles(Arrays.asList(files));
			System.out.println("4");

			// With no options and no output location set, class files land next to the source;
			// compile errors are not thrown, and the IOException only comes from closing the file
			// manager.
			compiler.getTask(null, fileManager, null, null, null, compilationUnits1).call();



			fileManager.close();
		}catch(IOException ee)
		{
			ee.printStackTrace();
			System.out.println("No encuentro el fichero");

		}



	}


/**
 * Generates Swing window code from the class diagram into the project's src/swing directory.
 * Returns whether it did.
 */
public boolean test2(String proyectoOrigenDestino, String classDiagramOrigen)
{
	
	ParserUtil parserUtil = new ParserUtil();
	 

	ExecutionManager execMgr = ExecutionManager.getExecutionManager();
	execMgr.lookupAndAddSourceMetaModel("uml", "http://www.eclipse.org/uml2/2.1.0/UML");
	UMLPackage eINSTANCE = UMLPackage.eINSTANCE;
	
	String currentDir = getClass().getProtectionDomain().getCodeSource().getLocation().toString();
	
	// Drops the "file:" scheme and the trailing slash from the code source URL, as in test.
	String newDir= currentDir.substring(5,currentDir.length()-1);
	
	// Uses the window templates, while test uses the ClassDiagramToFormula folder beside this one.
	String templatesDir= newDir+"/src/plugin/popup/actions/Mofscript/ClassDiagramToWindow/";
	
	parserUtil.setCompilePath(templatesDir);
	
	// archivo a transformar (transf. principal)

	File f = new File( templatesDir + "main.m2t" ); 

	//Actually do the parsing

	parserUtil.parse(f, true);

	

	int errorCount = ParserUtil.getModelChecker().getErrorCount();

	Iterator errorIt = ParserUtil.getModelChecker().getErrors();

	System.out.println("Parsing result: "+errorCount+" errors");

	

	if(errorCount > 0){

		while (errorIt.hasNext()) {

			MofScriptParseError parseError = (MofScriptParseError) errorIt.next();

			System.out.println("\t \t: Error: " + parseError.toString());

		}

		return false;

	}

	
	
	XMIResourceFactoryImpl _xmiFac = new XMIResourceFactoryImpl();

    //El modelo fuente de la transformacion



    EObject sourceModel = null;

           
            System.out.println("Desde Test2- archivo origen"+classDiagramOrigen);
            
            System.out.println("Desde Test2- directorio origen"+proyectoOrigenDestino);

            // classDiagramOrigen is a file name appended to its directory, so the directory must
            // end with a slash.
            File sourceModelFile = new File(proyectoOrigenDestino+classDiagramOrigen);

      
            ResourceSet rSet = new ResourceSetImpl();

			

			rSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", _xmiFac);

			

			URI uri = URI.createFileURI(sourceModelFile.getAbsolutePath());

			

			Resource resource=  rSet.getResource(uri, true);

		

        if (resource != null && resource.getContents().size() > 0 ) {

            sourceModel = resource.getContents().get(0);

          

        }

	

	
	execMgr.addSourceModel(sourceModel);
	// Same derivation as in test: "/ws/proj/src/models/" gives "/ws/proj/src/swing/", and test
	// later refreshes this folder.
	String windowsDirectory  =  proyectoOrigenDestino.substring(0,proyectoOrigenDestino.lastIndexOf("src"));
	windowsDirectory+="src/swing/";
	
	System.out.println("Desde Test2- directorio destino"+windowsDirectory);
	
	execMgr.setRootDirectory(windowsDirectory);
	execMgr.setUseFileModel(false);
	execMgr.setUseLog(false);

	execMgr.getExecutionStack().addOutputMessageListener(this);

	try{
		execMgr.executeTransformation();
	}
	catch(MofScriptExecutionException mex){
		mex.printStackTrace();
		return false;
	}
	// True only when parsing found no errors and the transformation threw no
	// MofScriptExecutionException.
	return true;
}



@Override
public void executionMessage(String type, String description){
	// Prints each message as "type - description".
	System.out.println(type + " - " + description);
}

public static void main(String[] args){



}

}
