/*
 * Runs the generator end to end against a dictionary file named by the vplm.dictionary system
 * property, writing into a temporary output folder, and checks the mask files and generate.log it
 * produces. The tests cover flags and help output, the log mirrored to the console, per-modeler
 * errors and the returned severity, mask content and entity order, Tree functions from the
 * identifier set, and child modelers seeded from a parent mask found under -addrsc.
 */
package com.lanvebex.vplmposmaskgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MaskGeneratorTest
{
  @Rule
  public TemporaryFolder _tmp = new TemporaryFolder();

  private String _out;

  @Before
  public void setUp()
  {
    // Set before every test; one test clears it to check the result without a dictionary.
    System.setProperty("vplm.dictionary", "stubs/sample.dictionary");
    _out = _tmp.getRoot().getPath();
  }

  private String read(String name) throws IOException
  {
    return new String(Files.readAllBytes(new File(_out, name).toPath()), StandardCharsets.UTF_8);
  }

  // From "<start>" to the next "<next>", or to the end
  private static String block(String text, String start, String next)
  {
    int from = text.indexOf(start);
    // Searching from from+1 skips the start itself, since "ENTITY " is a prefix of each start
    // text; an absent start makes substring throw and fails the test.
    int to = text.indexOf(next, from + 1);
    return text.substring(from, to < 0 ? text.length() : to);
  }

  // The parent mask of PRDChild, hand-edited: V_Material not modifiable in Create
  private void writeParentMask() throws IOException
  {
    // Creates masks/DEFAULT, matching getFileName's layout with the default solution DEFAULT and
    // no mask name: masks/DEFAULT/PRDBase.mask.
    File dir = _tmp.newFolder("masks", "DEFAULT");
    Files.write(new File(dir, "PRDBase.mask").toPath(), ("MASK DEFAULT\nENTITY Part\nATTR   V_Material;N;N;\nFUNC   Create\n"
      + "FATTR  V_Material;N\nENTITY ProductExt\nATTR   V_Note;N;N;\nFUNC   Read\nFATTR  V_Note;Y\nENTITY Link\nATTR   V_LinkKind;N;N;\n").getBytes());
  }

  @Test
  public void flagsReachTheRunAndHelpIsPrinted() throws IOException
  {
    PrintStream console = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Console output is captured and restored in finally, so a failing run does not leave
    // System.out redirected.
    System.setOut(new PrintStream(printed));
    // -mask sets the MASK header name, -h prints help for the given key, and -noexit is passed to
    // every main call here.
    try { MaskGenerator.main(new String[] { "-noexit", "-mask", "MYMASK", "-output", _out, "-h", "PRDBase" }); }
    finally { System.setOut(console); }

    assertTrue(printed.toString().contains("-Dvplm.dictionary=FILE"));
    assertTrue(read("PRDBase.mask").contains("\nMASK MYMASK\nENTITY Product\n"));
    // PRDBase is still generated, so -h does not make it be taken as a missing modeler.
    assertFalse(read("generate.log").contains("does not exist"));
  }

  @Test
  public void logIsWrittenToTheFileAndTheConsole() throws IOException
  {
    PrintStream console = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed));
    try { MaskGenerator.main(new String[] { "-noexit", "-output", _out, "PRDBase" }); }
    finally { System.setOut(console); }

    String log = read("generate.log");
    // Each log line goes to both the file and the console, so after normalizing line endings the
    // two texts must be equal.
    assertEquals(printed.toString().replace(System.lineSeparator(), "\n"), log.replace(System.lineSeparator(), "\n"));
    assertTrue(log.startsWith("=====") && log.contains("\nVPLMPosMaskGenerator - (c) Acme Software 2007\n====="));
    assertTrue(log.contains("\n - output dir  : " + _out + "\n"));
    assertTrue(log.contains("\n[DETAIL] PRDBase / Product / Attributes : Attribute V_Name: mandatory=true modifiable=true setOnlyOnce=false\n"));
    // endsWith proves the synthesis block is the last output, with one count line per severity.
    assertTrue(log.endsWith("\nSynthesis\n - DETAIL : 15\n - INFO : 0\n - WARNING : 2\n - ERROR : 0\n - SEVERE : 1\n"));
    // A literal {0} would mean a message was printed without its arguments.
    assertFalse(log.contains("{0}"));
  }

  /**
   * Drives the flag API directly instead of main: checkArgument makes -output pending,
   * processNextArgument stores the folder, and run returns a result the test can assert.
   */
  private int run(String output, String[] modelers)
  {
    MaskGenerator generator = new MaskGenerator();
    generator.checkArgument("-output");
    generator.processNextArgument(output);
    for (int i=0; i<modelers.length; i++)
      generator.addModeler(modelers[i]);
    return generator.run();
  }

  @Test
  public void errorsAreLoggedAndTheOtherModelersGenerated() throws IOException
  {
    // A directory with the mask file's name makes creating PRDChild.mask fail, which must be
    // logged without stopping the other modelers.
    new File(_out, "PRDChild.mask").mkdir();
    // 4 is the index of SEVERE, raised by the unknown modeler.
    assertEquals(4, run(_out, new String[] { "PRDBase", "Unknown", "PRDEmpty", "PRDChild" }));
    String log = read("generate.log");
    assertTrue(log.contains("\n[SEVERE] Unknown : Modeler Unknown does not exist in the dictionary\n"));
    assertTrue(log.contains("\n[WARNING] PRDEmpty : Modeler PRDEmpty has no type"));
    assertTrue(log.contains("\n[ERROR] PRDChild : Mask file " + new File(_out, "PRDChild.mask") + " cannot be created: "));
    assertTrue(new File(_out, "PRDBase.mask").isFile());
    assertFalse(new File(_out, "PRDEmpty.mask").exists());

    // An output folder that does not exist gives result 1.
    assertEquals(1, run(new File(_out, "missing").getPath(), new String[] { "PRDBase" }));
    System.clearProperty("vplm.dictionary");
    // Without the dictionary property the run returns 100.
    assertEquals(100, run(_out, new String[] { "PRDBase" }));
  }

  @Test
  public void maskOfAModeler() throws IOException
  {
    MaskGenerator.main(new String[] { "-noexit", "-output", _out, "PRDBase" });
    String mask = read("PRDBase.mask");
    // A run through main writes authorized values as comments, e.g. V_Status's Draft, Released and
    // Obsolete.
    assertEquals("ENTITY Product\nATTR   V_Name;Y;N;\nATTR   V_Owner;N;N;\nATTR   V_Status;N;Y;Draft\n"
      + "// VALUE  Draft\n// VALUE  Released\n// VALUE  Obsolete\n"
      + "FUNC   Create\nFATTR  V_Name;Y\nFATTR  V_Owner;N\nFATTR  V_Status;Y\nFUNC   Write\nFATTR  V_Name;Y\nFATTR  V_Owner;N\nFATTR  V_Status;N\n"
      + "FUNC   Read\nFATTR  V_Name;N\nFATTR  V_Owner;N\nFATTR  V_Status;N\nFUNC   List\nFATTR  V_Name;N\nFATTR  V_Owner;N\nFATTR  V_Status;N\n"
      + "FUNC   Query\nFATTR  V_Name;Y\nFATTR  V_Owner;Y\nFATTR  V_Status;Y\nFUNC   Ezquery\nFATTR  V_Name;Y\nFATTR  V_Owner;Y\nFATTR  V_Status;Y\n"
      + "FUNC   Tree\n", block(mask, "ENTITY Product\n", "ENTITY "));
    // Entities are written in the order Part, ProductExt, Link.
    assertTrue(mask.indexOf("ENTITY Part\n") < mask.indexOf("ENTITY ProductExt\nATTR   V_Note;N;N;\n"));
    assertTrue(mask.indexOf("ENTITY ProductExt\n") < mask.indexOf("ENTITY Link\nATTR   V_LinkKind;N;N;\n"));
  }

  @Test
  public void treeIsTakenFromTheIdentifierSet() throws IOException
  {
    MaskGenerator.main(new String[] { "-noexit", "-output", _out, "PRDBase" });
    String part = block(read("PRDBase.mask"), "ENTITY Part\n", "ENTITY ");
    assertTrue(part.contains("\nATTR   V_Name;N;N;\n"));
    // The Tree function lists the identifier set's attributes that were kept.
    assertTrue(part.endsWith("\nFUNC   Tree\nFATTR  V_Material;N\nFATTR  V_Name;N\n"));
    String log = read("generate.log");
    assertTrue(log.contains("\n[WARNING] PRDBase / Part / IDSet : Attribute V_Id skipped: internal or private\n"));
    assertTrue(log.contains("\n[WARNING] PRDBase / Part / IDSet : Attribute V_Keywords skipped: multi-valued\n"));
    // An identifier set attribute missing from the entity is logged as SEVERE.
    assertTrue(log.contains("\n[SEVERE] PRDBase / Part / IDSet : Entity Part has no attribute V_LinkKind\n"));
  }

  @Test
  public void childEntitiesStartFromTheParentMask() throws IOException
  {
    writeParentMask();
    MaskGenerator.main(new String[] { "-noexit", "-output", _out, "-addrsc", new File(_out, "masks").getPath(), "PRDChild" });
    String mask = read("PRDChild.mask");
    String childPart = block(mask, "ENTITY ChildPart\n", "ENTITY ");
    // ChildPart starts with V_Material copied from the parent's Part, followed by its own V_Color.
    assertTrue(childPart.startsWith("ENTITY ChildPart\nATTR   V_Material;N;N;\nATTR   V_Color;N;Y;\n"));
    // V_Material keeps the parent mask's N in Create, while the child's own V_Color is modifiable.
    assertTrue(childPart.contains("\nFUNC   Create\nFATTR  V_Material;N\nFATTR  V_Color;Y\n"));
    assertFalse(block(mask, "ENTITY ChildTool\n", "ENTITY ").contains("V_Color"));
    assertTrue(block(mask, "ENTITY ChildExt\n", "ENTITY ").contains("\nFUNC   Read\nFATTR  V_Note;Y\nFATTR  V_Level;N\n"));

    String log = read("generate.log");
    // Splitting on the message and subtracting one counts its occurrences: the parent mask must be
    // logged exactly once.
    assertEquals(1, log.split("Mask of the parent modeler PRDBase").length - 1);
    assertTrue(log.contains("\n[INFO] PRDChild / ChildTool / (Inherited) : Entity initialized from the parent mask entity Part\n"));
    assertTrue(log.contains("\n[INFO] PRDChild / ChildLink / (Inherited) : Entity initialized from the parent mask entity Link\n"));
  }

  @Test
  public void inheritsWritesEveryAttributeAndCopiesNothing() throws IOException
  {
    writeParentMask();
    // With -inherits, PRDBase and PRDChild are both generated with every attribute and without
    // copying from the parent mask.
    MaskGenerator.main(new String[] { "-noexit", "-output", _out, "-addrsc", new File(_out, "masks").getPath(), "-inherits", "PRDBase", "PRDChild" });
    String part = block(read("PRDBase.mask"), "ENTITY Part\n", "ENTITY ");
    assertTrue(part.startsWith("ENTITY Part\nATTR   V_Keywords;N;N;\nATTR   V_Material;N;N;\nATTR   V_Name;Y;N;\nATTR   V_Owner;N;N;\n"));
    assertTrue(part.endsWith("\nFUNC   Tree\n"));
    // V_Material is modifiable here, unlike in the parent mask, so nothing was copied from it.
    assertTrue(read("PRDChild.mask").contains("\nFUNC   Create\nFATTR  V_Color;Y\nFATTR  V_Keywords;Y\nFATTR  V_Material;Y\n"));
    assertFalse(read("generate.log").contains("(Inherited)"));
  }
}
