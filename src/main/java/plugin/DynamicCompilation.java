/*
 * Writes a small Java class, plugin.Hello, under src in the working directory and compiles it with
 * the JDK's system compiler into src. It then loads the class with a class loader rooted at src
 * and calls its doit method by reflection. main does the write and compile steps and ends by
 * calling runIt, which expects the class file at src/plugin/Hello.class.
 */
package plugin;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.StandardLocation;
import javax.tools.ToolProvider;

public class DynamicCompilation {

	public static void main(String[] args) throws Exception{
		//Vamos a generar el codigo

		File file = new File("src/plugin/Hello.java");
		// Creates src/plugin if it is absent, so the FileWriter can open the file; the relative
		// path resolves against the process working directory.
		file.getParentFile().mkdirs();
		   FileWriter fw = new FileWriter(file);
		   fw. write ("package plugin;" +
		                "public class Hello{ " +
		                " \n public void doit() { " +
		                 " \n   " +
		                 "System.out.println(\"Hello world\") " +
		                 ";"+
		                  "\n }"+
		                  "\n}" );        
		   fw.close();

			// getSystemJavaCompiler returns null on a runtime that ships no compiler.
			JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		System.out.println(compiler);

		StandardJavaFileManager fileManager = compiler.getStandardFileManager(null, null, null);
		// Class files go under src by their package, so plugin.Hello lands next to the generated source.
		fileManager.setLocation(StandardLocation.CLASS_OUTPUT, Arrays.asList(new File("src")));

		compiler.getTask(null,
		                 fileManager,
		                 null,
		                 null,
		                 null,
		                 fileManager.getJavaFileObjectsFromFiles(Arrays.asList(file))).call();

		fileManager.close();
		
		runIt();

	}
	public static void runIt() {
		try {
			Class params[] = {};
			Object paramsObj[] = {};
			// The loader is rooted at src, the same folder as CLASS_OUTPUT, so plugin.Hello
			// resolves to src/plugin/Hello.class; if compilation failed, the exception is printed
			// by the catch below.
			Class thisClass = new URLClassLoader(new URL[] { new File("src").toURI().toURL() }).loadClass("plugin.Hello");
			Object iClass = thisClass.newInstance();
			Method thisMethod = thisClass.getDeclaredMethod("doit", params);
			thisMethod.invoke(iClass, paramsObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
