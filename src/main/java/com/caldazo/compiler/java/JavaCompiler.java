package com.caldazo.compiler.java;

import com.caldazo.compiler.CompilerException;
import com.caldazo.compiler.NoCompilerException;
import com.caldazo.compiler.java.spi.JavaCompilerProvider;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.io.InputStream;

/**
 * JavaCompiler is plugin provider that enables dynamical compilation of Java sources.
 * Each concrete compiler implementation should implement interface
 * {@link com.caldazo.compiler.java.spi.JavaCompilerProvider JavaCompilerProvider}.
 *
 * @see com.caldazo.compiler.java.spi.JavaCompilerProvider
 *
 */
public final class JavaCompiler {

  /**
   * @param clazz compiler provider class name
   * @return shared instance for the default provider, otherwise a new instance
   */
  public static JavaCompiler getInstance(String clazz) {
    // A null or default provider name returns the shared instance; any other name gets a fresh
    // compiler each call.
    if(clazz == null || clazz.compareTo(DEFAULT_COMPILER) == 0) {
      return getInstance();
    }

    return new JavaCompiler(clazz);
  }

  /**
   * Instantiate compiler provider and create simple byte array class loader instance
   * @param clazz compiler provider class name
   */
  private JavaCompiler(String clazz) {
    try {
      // When the provider cannot be created, impl stays null and every later compile call fails
      // with NoCompilerException.
      impl = (JavaCompilerProvider)Class.forName(clazz).newInstance();
      // The loader field is static, so each successful construction replaces the loader that every
      // instance uses.
      baClassLoader = new ByteArrayClassLoader(getClass().getClassLoader());
    } catch (Exception e) {
      impl = null;
    }

    // The name is kept even when loading failed, so getProvider still reports what was requested.
    providerClass = clazz;
  }

  /**
   *
   * @return class name of the provider which implements JavaCompilerProvider
   */
  public String getProvider()
  {
	  return providerClass;
  }

  /**
   *
   * @return Information about the compiler provider. Return value is defined by
   * implementation.
   */
  public String getProviderInfo()
  {
	  // An empty string signals that no provider could be loaded.
	  if (impl == null)
		  return "";
	  else
		  return impl.getVersionInfo();
  }

  /**
   * Compile java class into byte code.
   * @param source java source file name
   * @param stream java source input stream
   * @return compiled class file content
   * @throws CompilerException
   */
  public byte[] compileToByteCode(String source, InputStream stream) throws CompilerException{
        byte[] pby = compileImpl(source,stream);

        return pby;
 }
  /**
   * Compile java class.
   * @param source java source file name
   * @param stream java source input stream
   * @return compiled Java class
   * @throws CompilerException
   */
  public Class compile(String source, InputStream stream) throws CompilerException {
      byte[] pby = compileToByteCode(source,stream);
      // Classes loaded here share one loader, so two compiles defining the same class name in it
      // conflict.
      return baClassLoader.loadClass(pby);
  }

/**
 * Compile java class.
 * @param source java source file name
 * @param stream java source input stream
 * @param loader JavaClassLoader which is used for loading compiled class
 * @return compiled Java class
 * @throws CompilerException
 */
public Class compile(String source, InputStream stream, ClassLoader loader) throws CompilerException {
      byte[] pby = compileToByteCode(source,stream);
      // A fresh loader per call lets the same class name be compiled and loaded again under the
      // given parent.
      return new ByteArrayClassLoader(loader).loadClass(pby);
}
  public byte[] compileImpl(String source, InputStream stream) throws CompilerException
  {
    if(impl == null)
      throw new NoCompilerException(logger.error(1));
    else{
        return impl.compileImpl(source,stream);
    }
  }

  private static JavaCompiler compiler=null;

  private static final String DEFAULT_COMPILER = "com.caldazo.compiler.java.sun.SunCompiler";

  /**
   * Compiler class provider. Each compiler provider must implement
   * JavaCompilerProvider interface.
   *
   * @see com.caldazo.compiler.java.spi.JavaCompilerProvider
   */
  private String providerClass = DEFAULT_COMPILER;

  /**
   * Delegate implementation
   */
  private JavaCompilerProvider impl = null;

  private static CTLogger logger = LoggingManager.getLogger(JavaCompiler.class);

  private static ByteArrayClassLoader baClassLoader;

  /**
   * @return JavaCompiler instance
   */
  public synchronized static JavaCompiler getInstance()
  {
      // Lazy creation runs under the class lock, so concurrent first calls share one instance.
      if (compiler == null)
          compiler = new JavaCompiler(DEFAULT_COMPILER);
      return compiler;
  }
}
