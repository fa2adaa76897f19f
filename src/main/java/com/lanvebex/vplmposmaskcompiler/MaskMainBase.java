package com.lanvebex.vplmposmaskcompiler;

import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary;
import com.lanvebex.vplmcoredictionaryinterfaces.StandInDictionary;
import com.lanvebex.vplmposmaskcompiler.log.MaskCompilerLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Base of the command-line programs: common flags, log, dictionary and mask files.
 */
public class MaskMainBase
{
  // Flags that take a value; the value of flag i is stored under code i+1
  private static final List FLAGS = Arrays.asList(new String[] { "-mask", "-solution", "-output", "-addrsc" });

  // Host session handed to every dictionary call
  protected static Object _context = null;

  protected MaskCompiler _mc = new MaskCompiler();

  // Values by code: mask name, solution, output directory, additional resource directory
  private String[] _values = { null, "DEFAULT", null, ".", null };
  private int      _nextArg = 0;
  private boolean  _exit = true;

  public static Object getContext()
  {
    return _context;
  }

  /**
   * Takes a flag of the base class; false for any other argument.
   */
  public boolean checkArgument(String arg)
  {
    if (arg.equals("-noexit"))
      _exit = false;
    else if (FLAGS.contains(arg))
      _nextArg = FLAGS.indexOf(arg) + 1;
    else
      return false;
    return true;
  }

  /**
   * Stores the value of the pending flag; false when none is pending.
   */
  public boolean processNextArgument(String arg)
  {
    if (_nextArg == 0)
      return false;
    _values[_nextArg] = arg;
    _nextArg = 0;
    return true;
  }

  public int getNextArg()
  {
    return _nextArg;
  }

  public void setNextArg(int nextArg)
  {
    _nextArg = nextArg;
  }

  public String getMaskName()
  {
    return _values[1];
  }

  public String getMaskSolution()
  {
    return _values[2];
  }

  public String getOutputDirectory()
  {
    return _values[3];
  }

  public String getAdditionalResourceDirectory()
  {
    return _values[4];
  }

  public boolean mustExit()
  {
    return _exit;
  }

  /**
   * Prints a help text of Messages.properties.
   */
  public void aide(String key)
  {
    System.out.println(ResourceBundle.getBundle("com.lanvebex.vplmposmaskcompiler.Messages").getString(key));
  }

  public MaskCompilerLog openLogFile(String name) throws FileNotFoundException
  {
    return new MaskCompilerLog(new File(getOutputDirectory(), name).getPath());
  }

  public IVPLMCoreDictionary getDictionary() throws Exception
  {
    return StandInDictionary.getDictionary();
  }

  /**
   * directory[/solution][/maskName]/modelerName.extension ("mask" by default).
   */
  public String getFileName(String directory, String maskName, String solution, String modelerName, String extension)
  {
    File dir = new File(directory);
    if (solution != null)
      dir = new File(dir, solution);
    if (maskName != null)
      dir = new File(dir, maskName);
    return new File(dir, modelerName + "." + (extension == null ? "mask" : extension)).getPath();
  }

  /**
   * URL of a modeler's mask in the additional directory; null when there is none.
   */
  public URL getMaskFileURL(String maskName, String solution, String modelerName, String additionalDirectory)
  {
    if (additionalDirectory == null)
      return null;
    File file = new File(getFileName(additionalDirectory, maskName, solution, modelerName, null));
    try { return file.exists() ? file.toURI().toURL() : null; }
    catch (MalformedURLException e) { return null; }
  }
}
