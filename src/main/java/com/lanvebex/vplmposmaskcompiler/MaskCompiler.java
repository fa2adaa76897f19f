/*
 * Maps dictionary attribute protections to mask access levels, and parses a package's mask file
 * line by line into entities, attributes and functions. Compile keeps the current entity,
 * attribute and function as parse state. An ENTITY line resets the other two, and a FUNC line
 * clears the attribute, so VALUE lines only reach the latest ATTR and FATTR lines only reach the
 * latest FUNC. Each line that fits no rule is logged at severity 3 and parsing goes on; a read
 * failure is logged and ends the parse.
 */
package com.lanvebex.vplmposmaskcompiler;

import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryAttribute;
import com.lanvebex.vplmposmaskcompiler.log.MaskCompilerLog;
import com.lanvebex.vplmposmaskcompiler.log.MaskCompilerLogInfo;
import com.lanvebex.vplmposmaskcompiler.model.MaskAttr;
import com.lanvebex.vplmposmaskcompiler.model.MaskEntity;
import com.lanvebex.vplmposmaskcompiler.model.MaskFunction;
import com.lanvebex.vplmposmaskcompiler.model.MaskPackage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads mask files, and maps the dictionary protections.
 */
public class MaskCompiler
{
  /**
   * None (internal or private), ReadWrite (free or set once) or ReadOnly.
   */
  public String getProtection(IVPLMCoreDictionaryAttribute attr)
  {
    // The dictionary must return a non-null protection for this context, since the comparisons
    // below call methods on it.
    String protection = attr.getProtection(MaskMainBase.getContext());
    // Prefix match: any protection beginning with Internal maps to None, whereas Private must
    // match exactly.
    if (protection.startsWith("Internal") || protection.equals("Private"))
      return "None";
    if (protection.equals("Free") || protection.equals("SetOnlyOnce"))
      return "ReadWrite";
    // Any protection not matched above, including an unknown one, falls back to ReadOnly.
    return "ReadOnly";
  }

  /**
   * Exact match only; this is how a caller tells SetOnlyOnce apart from Free, which both map to
   * ReadWrite.
   */
  public boolean hasSetOnlyOnce(IVPLMCoreDictionaryAttribute attr)
  {
    return attr.getProtection(MaskMainBase.getContext()).equals("SetOnlyOnce");
  }

  /**
   * Reads the mask file of the package into it.
   */
  public void Compile(MaskPackage pkg, String maskName, MaskCompilerLog log)
  {
    // Subject of every log entry of this call, printed as package then mask name, e.g. "P / M".
    String[] argsMask = new String[] { pkg.getName(), maskName };
    // The mask URL must be set before this call; a missing file makes openStream throw
    // IOException, which the catch below logs.
    try (BufferedReader in = new BufferedReader(new InputStreamReader(pkg.getMaskURL().openStream(), StandardCharsets.UTF_8)))
    {
      MaskEntity entity = null;
      MaskAttr attr = null;
      MaskFunction function = null;
      String line;
      // Counting starts at 1 and includes blank and comment lines, so logged numbers match the
      // file.
      for (int lineNumber=1; (line = in.readLine()) != null; lineNumber++)
      {
        line = line.trim();
        // Limit 2 keeps inner spaces of the value: "VALUE  v w" gives keyword VALUE and value "v
        // w".
        String[] words = line.split("\\s+", 2);
        String value = words.length > 1 ? words[1] : "";
        // Limit -1 keeps trailing empty fields, so "a;Y;N;" gives four fields with an empty
        // default, while "b;Y" gives two.
        String[] fields = value.split(";", -1);

        if (line.length() == 0 || line.startsWith("//") || words[0].equals("MASK"))
          continue;
        else if (words[0].equals("ENTITY") && value.length() > 0)
        {
          // A repeated ENTITY name replaces the package's entity but keeps its first position in
          // the map.
          entity = new MaskEntity(value, false);
          pkg.addEntity(entity);
          attr = null;
          function = null;
        }
        else if (words[0].equals("ATTR") && entity != null && fields.length == 4)
        {
          // A repeated ATTR name returns the existing attribute: its flags are overwritten, its
          // values kept, and an empty default leaves the earlier one.
          attr = entity.addAttribute(fields[0]);
          attr.setRequired(fields[1].equals("Y"));
          attr.setAuthorizedValue(fields[2].equals("Y"));
          if (fields[3].length() > 0)
            attr.setDefaultValue(fields[3]);
        }
        else if (words[0].equals("VALUE") && attr != null)
          attr.addValue(value);
        else if (words[0].equals("FUNC") && entity != null)
        {
          // Clearing attr makes a VALUE line after a FUNC a syntax error instead of reaching the
          // previous attribute.
          function = entity.addFunction(value);
          attr = null;
        }
        else if (words[0].equals("FATTR") && function != null && fields.length == 2)
          function.addAttribute(fields[0], fields[1].equals("Y"), entity.getAttribute(fields[0]));
        else
          log.log(new MaskCompilerLogInfo(argsMask, 3, "Mask_syntax_error", new String[] { String.valueOf(lineNumber), line }));
      }
    }
    catch (IOException e)
    {
      // Entities parsed before a failure stay in the package.
      log.log(new MaskCompilerLogInfo(argsMask, 3, "Mask_cannot_be_read", new String[] { pkg.getMaskURL().toString(), e.getMessage() }));
    }
  }
}
