/*
 * Stand-in for sun.tools.javac.BatchEnvironment of the JDK 8 compiler (tools.jar), which later
 * JDKs do not have. Only the members com.caldazo.compiler.java.sun uses, handing on to the
 * javax.tools compiler of the running JDK: parseFile parses the source in memory, the
 * SourceClass it yields checks (analyze) and writes its class file (generate); errors reach
 * the ErrorConsumer on flushErrors.
 */
package sun.tools.javac;

import com.sun.source.tree.ClassTree;
import com.sun.source.tree.CompilationUnitTree;
import com.sun.source.tree.Tree;
import com.sun.source.util.JavacTask;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticListener;
import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import sun.tools.java.ClassDeclaration;
import sun.tools.java.ClassFile;
import sun.tools.java.ClassNotFound;
import sun.tools.java.ClassPath;
import sun.tools.java.Environment;

/**
 * Hands compiling on to the javax.tools compiler of the running JDK. Each parseFile reads the
 * whole source as UTF-8, builds a new javac task on it with the class path as -classpath, records
 * its top-level classes by qualified name, and replaces any earlier task. Only error diagnostics
 * are kept, in a list, until flushErrors prints each as file:line: message, passes it to the
 * ErrorConsumer and empties the list. analyze and generate each run the task at most once. Class
 * files stay in memory keyed by class name, and generate gives null for a name javac wrote nothing
 * for. getSourceClass gives a SourceClass only for a recorded name and otherwise throws
 * ClassNotFound.
 */
public class BatchEnvironment extends Environment {

    /**
     * Compiler flags; kept for the callers, javax.tools is not told of them.
     */
    public int flags;

    private final PrintStream out;

    private final ClassPath classPath;

    private final ErrorConsumer errorConsumer;

    private final List<Diagnostic<? extends JavaFileObject>> pending = new ArrayList<Diagnostic<? extends JavaFileObject>>();

    private final Map<String, ByteArrayOutputStream> classFiles = new HashMap<String, ByteArrayOutputStream>();

    private final Vector<ClassDeclaration> classes = new Vector<ClassDeclaration>();

    private JavacTask task = null;

    private boolean analyzed = false;

    private boolean generated = false;

    public BatchEnvironment(OutputStream out, ClassPath path, ErrorConsumer errorConsumer) {
        this.out = (out instanceof PrintStream) ? (PrintStream) out : new PrintStream(out);
        this.classPath = path;
        this.errorConsumer = errorConsumer;
    }

    /**
     * Parses a source; its top-level classes are then listed by getClasses.
     */
    public void parseFile(ClassFile file) throws FileNotFoundException {
        final String source;
        try {
            InputStream in = file.getInputStream();
            if (in == null) {
                throw new FileNotFoundException(file.getPath());
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int count;
            while ((count = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, count);
            }
            source = buffer.toString("UTF-8");
        } catch (IOException e) {
            throw new FileNotFoundException(file.getPath() + ": " + e.getMessage());
        }

        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        if (compiler == null) {
            throw new IllegalStateException("no Java compiler in this runtime (a JRE, not a JDK)");
        }
        DiagnosticListener<JavaFileObject> listener = new DiagnosticListener<JavaFileObject>() {
            public void report(Diagnostic<? extends JavaFileObject> diagnostic) {
                if (diagnostic.getKind() == Diagnostic.Kind.ERROR) {
                    pending.add(diagnostic);
                }
            }
        };
        StandardJavaFileManager standard = compiler.getStandardFileManager(listener, null, null);
        JavaFileManager manager = new ForwardingJavaFileManager<StandardJavaFileManager>(standard) {
            public JavaFileObject getJavaFileForOutput(Location location, String className,
                                                       JavaFileObject.Kind kind, FileObject sibling) {
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                classFiles.put(className, bytes);
                return new SimpleJavaFileObject(URI.create("mem:///" + className.replace('.', '/') + kind.extension), kind) {
                    public OutputStream openOutputStream() {
                        return bytes;
                    }
                };
            }
        };
        String name = file.getName().replace('\\', '/');
        while (name.startsWith("/")) {
            name = name.substring(1);
        }
        JavaFileObject unit = new SimpleJavaFileObject(URI.create("string:///" + name), JavaFileObject.Kind.SOURCE) {
            public CharSequence getCharContent(boolean ignoreEncodingErrors) {
                return source;
            }
        };
        List<String> options = Arrays.asList("-classpath", String.valueOf(classPath), "-proc:none", "-nowarn");
        task = (JavacTask) compiler.getTask(null, manager, listener, options, null, Collections.singletonList(unit));
        try {
            for (CompilationUnitTree tree : task.parse()) {
                String prefix = tree.getPackageName() == null ? "" : tree.getPackageName() + ".";
                for (Tree type : tree.getTypeDecls()) {
                    if (type instanceof ClassTree) {
                        classes.add(new ClassDeclaration(prefix + ((ClassTree) type).getSimpleName()));
                    }
                }
            }
        } catch (IOException e) {
            throw new FileNotFoundException(name + ": " + e.getMessage());
        }
    }

    /**
     * The top-level classes of the parsed sources, as ClassDeclaration.
     */
    public Enumeration getClasses() {
        return classes.elements();
    }

    /**
     * Hands the errors reported so far to the error consumer.
     */
    public void flushErrors() {
        for (Iterator<Diagnostic<? extends JavaFileObject>> it = pending.iterator(); it.hasNext();) {
            Diagnostic<? extends JavaFileObject> d = it.next();
            String fileName = d.getSource() == null ? "" : d.getSource().toUri().getPath().substring(1);
            String message = d.getMessage(null);
            out.println(fileName + ":" + d.getLineNumber() + ": " + message);
            errorConsumer.pushError(fileName, (int) d.getLineNumber(), message, null, null);
        }
        pending.clear();
    }

    public SourceClass getSourceClass(String name) throws ClassNotFound {
        for (ClassDeclaration declaration : classes) {
            if (declaration.toString().equals(name)) {
                return new SourceClass(this, name);
            }
        }
        throw new ClassNotFound(name);
    }

    void analyze() {
        if (!analyzed) {
            analyzed = true;
            try {
                task.analyze();
            } catch (IOException e) {
                out.println(e.getMessage());
            }
        }
    }

    /**
     * The class file of the class, or null when it could not be generated.
     */
    byte[] generate(String className) throws IOException {
        analyze();
        if (!generated) {
            generated = true;
            task.generate();
        }
        ByteArrayOutputStream bytes = classFiles.get(className);
        return bytes == null ? null : bytes.toByteArray();
    }
}
