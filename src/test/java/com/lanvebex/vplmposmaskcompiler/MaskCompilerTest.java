/*
 * Checks that Compile logs every line outside the mask syntax with its line number and keeps
 * reading, that a missing file is logged too, and what the parsed entity looks like when written
 * back.
 */
package com.lanvebex.vplmposmaskcompiler;

import static org.junit.Assert.assertEquals;

import com.lanvebex.vplmposmaskcompiler.log.MaskCompilerLog;
import com.lanvebex.vplmposmaskcompiler.model.MaskPackage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MaskCompilerTest
{
  @Rule
  public TemporaryFolder _tmp = new TemporaryFolder();

  @Test
  public void linesOutOfSyntaxAreLoggedAndTheRestIsRead() throws IOException
  {
    File mask = _tmp.newFile("P.mask");
    Files.write(mask.toPath(), ("MASK M\nVALUE  orphan\nENTITY E\nATTR   a;Y;N;d\nATTR   b;Y\nVALUE  v w\nFATTR  a;Y\n"
      + "FUNC   Create\nVALUE  x\nFATTR  a;N\nFATTR  b;Y\nBOGUS  z\n").getBytes());
    File logFile = _tmp.newFile("generate.log");
    MaskCompilerLog log = new MaskCompilerLog(logFile.getPath());
    MaskPackage pkg = MaskPackage.getPackage("P");
    pkg.setMaskURL(mask.toURI().toURL());
    new MaskCompiler().Compile(pkg, "M", log);
    // Second run on a file that does not exist, logging "cannot be read" with the same subject.
    pkg.setMaskURL(new File(_tmp.getRoot(), "missing.mask").toURI().toURL());
    new MaskCompiler().Compile(pkg, "M", log);
    // The highest severity logged is 3, ERROR, for both the syntax errors and the unreadable file.
    assertEquals(3, log.synthesis());
    log.close();

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    pkg.getEntity("E").write(out, true);
    // b is absent from the ATTR lines but kept in FATTR, whose linked attribute is null; passing
    // true writes values uncommented.
    assertEquals("ENTITY E\nATTR   a;Y;N;d\nVALUE  v w\nFUNC   Create\nFATTR  a;N\nFATTR  b;Y\n", out.toString());
    String[] lines = new String(Files.readAllBytes(logFile.toPath()), StandardCharsets.UTF_8).split("\n");
    assertEquals("[ERROR] P / M : Line 2 does not fit the mask syntax: VALUE  orphan", lines[0]);
    assertEquals("[ERROR] P / M : Line 5 does not fit the mask syntax: ATTR   b;Y", lines[1]);
    assertEquals("[ERROR] P / M : Line 7 does not fit the mask syntax: FATTR  a;Y", lines[2]);
    assertEquals("[ERROR] P / M : Line 9 does not fit the mask syntax: VALUE  x", lines[3]);
    assertEquals("[ERROR] P / M : Line 12 does not fit the mask syntax: BOGUS  z", lines[4]);
    // The sixth line is the unreadable-file entry, whose URL depends on the temporary folder.
    assertEquals(true, lines[5].startsWith("[ERROR] P / M : Mask file file:"));
  }
}
