package com.lanvebex.vplmposmaskgenerator;

import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryAttribute;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryBaseObject;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryExtensionType;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryIdentifierSet;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryRelationType;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryType;
import com.lanvebex.vplmposmaskcompiler.MaskMainBase;
import com.lanvebex.vplmposmaskcompiler.log.MaskCompilerLog;
import com.lanvebex.vplmposmaskcompiler.log.MaskCompilerLogInfo;
import com.lanvebex.vplmposmaskcompiler.model.MaskAttr;
import com.lanvebex.vplmposmaskcompiler.model.MaskEntity;
import com.lanvebex.vplmposmaskcompiler.model.MaskFunction;
import com.lanvebex.vplmposmaskcompiler.model.MaskFunctionAttr;
import com.lanvebex.vplmposmaskcompiler.model.MaskPackage;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Classe principale du MaskGenerator. 
 */
public final class MaskGenerator extends MaskMainBase
{
  private Vector _listOfModelers = new Vector();
  /**
   * Keyed by modeler name. It holds parent masks compiled on demand.
   */
  private Map    _listOfMaskedPackages = new HashMap();
  private IVPLMCoreDictionary dic = null;

  /**
   * Off by default. When off, masked ancestors are copied into each generated entity.
   */
  private boolean _inherits = false;

  /**
   * Point d'entrée du programme de génération de masque
   */
  public static void main(String[] args)
  {
    MaskGenerator maskGenerator = new MaskGenerator();
    
    int nParameters = 0;

    for (int i=0; i<args.length; i++)
    {
      String new_arg = args[i];

      // Traitement des arguments de la classe de base
      if (!maskGenerator.checkArgument(new_arg))
      {
        // "-h" only prints help. The loop goes on and the run still executes.
        if (new_arg.equals("-h")) 
          maskGenerator.aide("MaskGeneratorHelp");

        else if (new_arg.equals("-inherits"))
        {
          // After "-inherits", plain arguments are treated as modeler names (case 0 below).
          maskGenerator.setNextArg(0);
          maskGenerator.setInherits(true);
        }

        else if (!maskGenerator.processNextArgument(new_arg))
        {
          switch (maskGenerator.getNextArg())
          {
            case 0  : maskGenerator.addModeler(new_arg); break;
          }
        }
      }
    }

    // Exécution de la commande
    int statut = maskGenerator.run();

    // The JVM is ended only when the base class asks for it, so an embedding caller can take the
    // status from run() instead.
    if (maskGenerator.mustExit())
      System.exit(statut);
  }
  
  /**
   * Indique si l'on doit récupérer les attributs hérités
   * @param inherits true / false
   */
  public void setInherits(boolean inherits)
  {
    _inherits = inherits;
  }

  /**
   * Ajout d'un Modeler à traiter
   */
  public void addModeler(String modelerName)
  {
    _listOfModelers.add(modelerName);
  }

  /**
   * Exécution
   */
  public int run()
  {
    int statut = 0;
    MaskCompilerLog log = null; 
    // The status is 1 when the log cannot be opened and 100 when the dictionary cannot be reached.
    // Otherwise it is the log synthesis.
    try { log = openLogFile("generate.log"); }
    catch(FileNotFoundException e) { e.printStackTrace(); return 1; }
    
    // Bandeau
    log.printTitle("VPLMPosMaskGenerator - (c) Acme Software 2007");
    
    // Récap param
    log.print("Parameters");
    log.print(" - mask name   : "+getMaskName());
    log.print(" - solution    : "+getMaskSolution());
    log.print(" - output dir  : "+getOutputDirectory());
    if (getAdditionalResourceDirectory() != null)
      log.print(" - Additional dir: "+getAdditionalResourceDirectory());

    // Accès au dictionnaire
    try 
    { dic = getDictionary(); }
    catch (Exception e)
    { 
      log.print(e, 0);
      log.close();
      return 100;
    }

    // Chargement des modelers du dictionnaire
    dic.getModelers(_context);

    // Génération de chaque Modeler
    // -----------------------------
    for (int i=0; i<_listOfModelers.size(); i++)
    {
      String modelerName = (String) _listOfModelers.get(i);
      IVPLMCoreDictionaryModeler aModeler = dic.getModeler(_context, modelerName);
      // An unknown modeler is logged with severity 4 and the remaining modelers are still
      // generated.
      if (aModeler == null)
      {
        String[] argsModeler = new String[] { modelerName };
        String[] argsMsg = new String[] { modelerName };

        log.log(new MaskCompilerLogInfo(argsModeler, 4, "Modeler_does_not_exist", argsMsg));
      }
      else
        // Génération du masque du Modeler
        buildModeler(aModeler, log);
    }

    // Bilan du log
    statut = log.synthesis();
    
    // Fermeture du trace
    log.close();

    return statut;
  }

  /**
   * Générartion du masque d'un Modeler
   */
  private void buildModeler(IVPLMCoreDictionaryModeler aModeler, MaskCompilerLog log)
  {
    String modelerName = aModeler.getName(_context);
    String[] argsModeler = new String[] { modelerName };

    // Création d'un PKGMask
    MaskPackage mp = MaskPackage.getPackage(modelerName);

    // Récupération des entités TYPE
    List listOfTypes = aModeler.getTypes(_context);
    // Récupération des entités EXTTYPE
    List listOfExtTypes = aModeler.getExtensionTypes(_context);
    // Récupération des entités RELTYPE
    List listOfRelTypes = aModeler.getRelationTypes(_context);

    int totalEntities = listOfTypes.size() + listOfExtTypes.size() + listOfRelTypes.size();

    // A modeler with no type, extension type or relation type produces no file, only a severity-2
    // log entry.
    if (totalEntities > 0)
    {
      // Création du fichier
      String fileName = getFileName(getOutputDirectory(), null, null, modelerName, null);
      FileOutputStream fs = null;
      try { fs = new FileOutputStream(fileName); }
      catch (IOException e) 
      { 
        String[] argsMsg = new String[] { "Mask", fileName, e.getMessage() }; 
        log.log(new MaskCompilerLogInfo(argsModeler, 3, "File_cannot_be_created", argsMsg));
        // A file that cannot be created abandons only this modeler.
        return;
      }

      // Ecriture de l'entête du fichier
      mp.write(fs, "// ==============================================================================");
      mp.write(fs, "// Syntax: ");
      mp.write(fs, "//   MASK DEFAULT");
      mp.write(fs, "//   ENTITY <entity>");
      mp.write(fs, "//   ATTR   <attr>;<required>;<are_values_authorized_values>;<def_val>");
      mp.write(fs, "//   VALUE  <value>");
      mp.write(fs, "//   FUNC   <method>");
      mp.write(fs, "//   FATTR  <attr>;<modif>");
      mp.write(fs, "// with: <entity>   = entity name");
      mp.write(fs, "//       <attr>     = atribute name");
      mp.write(fs, "//       <required> = required attr logical flag (Y or N)");
      mp.write(fs, "//       <are_values_authorized_values>");
      mp.write(fs, "//                  = authorized values logical flag (Y or N):");
      mp.write(fs, "//                    N -> help values / Y -> authorized values");
      mp.write(fs, "//       <def_val>  = default value");
      mp.write(fs, "//       <value>    = a string value (can have blanks)");
      mp.write(fs, "//                    When <are_values_authorized_values> equals:");
      mp.write(fs, "//                    N -> an help value / Y -> an authorized value");
      mp.write(fs, "//       <method>   = one of the following operations:");
      mp.write(fs, "//                    Create         : attr appears in creation panels");
      mp.write(fs, "//                    Read/List/Tree : attr appears in browse/query result panels");
      mp.write(fs, "//                    Write          : attr appears in properties panels");
      mp.write(fs, "//                    Query/EZQuery  : attr appears in query condition panels");
      mp.write(fs, "//       <modif>    = writable field logical flag (Y or N):");
      mp.write(fs, "//                    N -> NOT modifiable / Y -> modifiable");
      mp.write(fs, "// ==============================================================================");
      // The header is followed by one MASK line, then the entities in a fixed order: types, then
      // extension types, then relation types.
      mp.write(fs, "MASK "+ getMaskName());

      // Ecriture des TYPE
      for (int i=0; i<listOfTypes.size(); i++)
      {
        IVPLMCoreDictionaryType aType = (IVPLMCoreDictionaryType) listOfTypes.get(i);

        buildEntity(aType, mp, fs, log);
      }

      // Ecriture des EXTTYPE
      for (int i=0; i<listOfExtTypes.size(); i++)
      {
        IVPLMCoreDictionaryExtensionType anExtType = (IVPLMCoreDictionaryExtensionType) listOfExtTypes.get(i);
        
        buildEntity(anExtType, mp, fs, log);
      }

      // Ecriture des RELTYPE
      for (int i=0; i<listOfRelTypes.size(); i++)
      {
        IVPLMCoreDictionaryRelationType aRelType = (IVPLMCoreDictionaryRelationType) listOfRelTypes.get(i);
        
        buildEntity(aRelType, mp, fs, log);
      }

      // Fermeture du fichier
      try { fs.close(); }
      catch (IOException e) {}
    }
    else
    {
      String[] argsMsg = new String[] { modelerName }; 
      log.log(new MaskCompilerLogInfo(argsModeler, 2, "Modeler_has_no_entity", argsMsg));
    }
  }

  /*
   * Récupération des attributs de l'extension type ou du reltype
   */
  private List getEntityAttributes(IVPLMCoreDictionaryBaseObject bo, boolean localOnly)
  {
    // List of the extension type attributes
    List listOfAttributes = null;
    
    if (bo instanceof IVPLMCoreDictionaryType)
      listOfAttributes = ((IVPLMCoreDictionaryType) bo).getAttributes(_context, localOnly);
    
    else if (bo instanceof IVPLMCoreDictionaryExtensionType)
      listOfAttributes = ((IVPLMCoreDictionaryExtensionType) bo).getAttributes(_context, localOnly);

    else if (bo instanceof IVPLMCoreDictionaryRelationType)
      listOfAttributes = ((IVPLMCoreDictionaryRelationType) bo).getAttributes(_context, localOnly);  
  
    // Returns null when bo is none of the three dictionary kinds.
    return listOfAttributes;
  }

  /* 
  * Ecriture d'une entité dans le masque
  */
  private void buildEntity(IVPLMCoreDictionaryBaseObject bo, MaskPackage mp, OutputStream fs, MaskCompilerLog log)
  {
    String entityName = bo.getName(_context);

    // Ecriture de l'entité
    MaskEntity entity = new MaskEntity(entityName, _inherits);
    // The entity is registered in the package before its ancestors and attributes are resolved.
    mp.addEntity(entity);

    // Gestion de l'héritage
    List ancestors = new ArrayList();

    // TYPE
    if (bo instanceof IVPLMCoreDictionaryType)
    {
      entity.setDicEntity((IVPLMCoreDictionaryType) bo);
      IVPLMCoreDictionaryType superType = ((IVPLMCoreDictionaryType) bo).getSuperType(_context);
      while (superType != null)
      {
        IVPLMCoreDictionaryModeler parentModeler = superType.getModeler(_context);
        // The second argument is the current package name. It is only used as the log subject for
        // the parent-mask message.
        MaskPackage parentMaskedPackage = findMaskedPackage(parentModeler, mp.getName(), log);

        if (parentMaskedPackage != null)
        {
          MaskEntity parentEntity = parentMaskedPackage.getEntity(superType.getName(_context));
          if (parentEntity != null)
          {
            ancestors.add(parentEntity);
            // The walk up the hierarchy stops at the first masked ancestor that is not in inherits
            // mode. Ancestors with no masked package, or no entity in it, are skipped, and the
            // walk goes on to their super type.
            if (!parentEntity.inherits())
              break;
          }
        }
        superType = superType.getSuperType(_context);
      }
    }
    // EXTTYPE
    else if (bo instanceof IVPLMCoreDictionaryExtensionType)
    {
      entity.setDicEntity((IVPLMCoreDictionaryExtensionType) bo);
      IVPLMCoreDictionaryExtensionType parentEntity = ((IVPLMCoreDictionaryExtensionType) bo).getSuperType(_context);
      while (parentEntity != null)
      {
        IVPLMCoreDictionaryModeler parentModeler = parentEntity.getModeler(_context);
        MaskPackage parentMaskedPackage = findMaskedPackage(parentModeler, mp.getName(), log);

        if (parentMaskedPackage != null)
        {
          MaskEntity parentMaskedEntity = parentMaskedPackage.getEntity(parentEntity.getName(_context));
          if (parentMaskedEntity != null)
          {
            ancestors.add(parentMaskedEntity);
            if (!parentMaskedEntity.inherits())
              break;
          }
        }
        parentEntity = parentEntity.getSuperType(_context);
      }
    }
    // RELTYPE
    else if (bo instanceof IVPLMCoreDictionaryRelationType)
    {
      entity.setDicEntity((IVPLMCoreDictionaryRelationType) bo);
      // Relation types have no super-type object, so each parent is looked up in the dictionary by
      // its super name. The walk ends when that lookup returns null.
      IVPLMCoreDictionaryRelationType parentEntity = dic.getRelationType(_context, ((IVPLMCoreDictionaryRelationType) bo).getSuperName(_context));
      while (parentEntity != null)
      {
        IVPLMCoreDictionaryModeler parentModeler = parentEntity.getModeler(_context);
        MaskPackage parentMaskedPackage = findMaskedPackage(parentModeler, mp.getName(), log);

        if (parentMaskedPackage != null)
        {
          MaskEntity parentMaskedEntity = parentMaskedPackage.getEntity(parentEntity.getName(_context));
          if (parentMaskedEntity != null)
          {
            ancestors.add(parentMaskedEntity);
            if (!parentMaskedEntity.inherits())
              break;
          }
        }
        parentEntity = dic.getRelationType(_context, parentEntity.getSuperName(_context));
      }
    }

    // On remplit dès maintenant l'entité avec les héritages
    boolean onlyLocalAttrs = false;
    // When inherits is off and at least one masked ancestor was found, the full attribute list
    // (local and inherited) is still fetched after the ancestor copies. Only an entity with no
    // masked ancestor is limited to its local attributes. When inherits is on, the full list is
    // always fetched and nothing is copied.
    if (!_inherits)
    {
      if (ancestors.size() > 0)
      {
        // Ancestors are stored nearest first, so walking the list backwards copies the farthest
        // ancestor first and the direct parent last, before the entity's own attributes are added.
        for (int i=ancestors.size(); i>0; i--)
          initEntity(entity, (MaskEntity) ancestors.get(i-1), mp, log);
      }
      else
        // L'entité n'hérite d'aucune autre entité.
        // On traitera uniquement ses propres attributs
        onlyLocalAttrs = true;
    }

    // On récupère ensuite les attributs
    List listOfEntityAttr = getEntityAttributes(bo, onlyLocalAttrs);
    Collections.sort(listOfEntityAttr, new AttributeComparator());

    // On crée l'entité en fonction des attributs totaux
    initEntity(entity, listOfEntityAttr, mp, log);

    // On écrit l'entité complète
    entity.write(fs, false);
  }
  
  /*
   * Initialisation d'une entité en fonction d'une entité existante
   */
  private void initEntity(MaskEntity entity, MaskEntity parentEntity, MaskPackage mp, MaskCompilerLog log) 
  {
    // Copie des attributs, des fonctions et des fonctions/méthodes
    
    String packageName = mp.getName();
    // "(Inherited)" marks these log entries as coming from the parent copy, not from the entity's
    // own attributes.
    String[] argsEntity = new String[] { packageName, entity.getName(), "(Inherited)" }; 
    String[] argsMsg = new String[] { parentEntity.getName() };
    log.log(new MaskCompilerLogInfo(argsEntity, 1, "INFO_Entity_init_from_parent", argsMsg));

    // Attributs
    Iterator itParent = parentEntity.getAttributes().values().iterator();
    while (itParent.hasNext())
    {
      MaskAttr parentAttr = (MaskAttr) itParent.next();

      // Copie de l'attribut depuis l'entité "mère"
      String attrName = parentAttr.getName();
      argsMsg = new String[] { attrName };
      log.log(new MaskCompilerLogInfo(argsEntity, 0, "INFO_Entity_inherited_attribute", argsMsg));
    }

    // Fonctions / Méthodes
    itParent = parentEntity.getFunctions().values().iterator();
    while (itParent.hasNext())
    {
      MaskFunction parentMaskFunction = (MaskFunction) itParent.next();
      String functionName = parentMaskFunction.getName();
      String[] argsFunction = new String[] { packageName, entity.getName(), "(Inherited)", functionName }; 

      Vector parentFunctionAttributes = parentMaskFunction.getAttributes();
      for (int ii=0; ii<parentFunctionAttributes.size(); ii++)
      {
        MaskFunctionAttr parentFunctionAttribute = (MaskFunctionAttr) parentFunctionAttributes.get(ii);
        String attrName = parentFunctionAttribute.getName();
        argsMsg = new String[] { attrName };
        log.log(new MaskCompilerLogInfo(argsFunction, 0, "INFO_Entity_inherited_func_attribute", argsMsg));
      }
    }
    // On ajoute les attributs, les fonctions (méthodes), etc...
    entity.copyFrom(parentEntity);
  }

  /*
   * Initialisation des attributs et des fonctions (méthodes)
   */
  private void initEntity(MaskEntity entity, List listOfEntityAttr, MaskPackage mp, MaskCompilerLog log)
  {
    // Gestion des descriptions de fonctions (méthodes)
    MaskFunction createMF  = getOrAddFunction(entity, "Create");
    MaskFunction writeMF   = getOrAddFunction(entity, "Write");
    MaskFunction readMF    = getOrAddFunction(entity, "Read");
    MaskFunction listMF    = getOrAddFunction(entity, "List");
    MaskFunction queryMF   = getOrAddFunction(entity, "Query");
    MaskFunction ezqueryMF = getOrAddFunction(entity, "Ezquery");
    MaskFunction treeMF    = getOrAddFunction(entity, "Tree");

    String packageName = mp.getName();
    String[] argsEntity = new String[] { packageName, entity.getName(), "Attributes" }; 

    // Implémentation des attributs dans les descriptions
    for (int indexLEA=0; indexLEA<listOfEntityAttr.size(); indexLEA++)
    {
      IVPLMCoreDictionaryAttribute attr = (IVPLMCoreDictionaryAttribute) listOfEntityAttr.get(indexLEA);

      // Création et ajout de l'attribut à l'entité
      boolean mandatory = attr.isMandatory(_context);
      boolean modifiable = false;
      boolean setonly = _mc.hasSetOnlyOnce(attr);

      String attrName = attr.getName(_context);
      String[] argsAttr = new String[] { attrName };

      // Protection
      String protection = _mc.getProtection(attr);
      // An attribute with protection "None" is left out of the entity entirely. "ReadWrite" makes
      // it modifiable, and any other value makes it read-only.
      if (protection.equals("None"))
      {
        log.log(new MaskCompilerLogInfo(argsEntity, 0, "INFO_Attribute_skip_internal", argsAttr));
        continue;
      }
      else
        if (protection.equals("ReadWrite"))
          modifiable = true;

      String[] argsAttrFineTuning = new String[] { attrName, Boolean.toString(mandatory), Boolean.toString(modifiable), Boolean.toString(setonly) }; 
      
      log.log(new MaskCompilerLogInfo(argsEntity, 0, "INFO_Attribute", argsAttrFineTuning));
      MaskAttr maskAttr = entity.addAttribute(attr);

      maskAttr.setRequired(mandatory);
      
      // Valeur par défaut
      String defaultValue = attr.getDefaultValue(_context);
      // Null and empty default values are both ignored.
      if (defaultValue != null && defaultValue.length() > 0)
        maskAttr.setDefaultValue(defaultValue);

      // On ajoute les valeurs de l'attribut
      List listOfValues = attr.getAuthorizedValues(_context);
      if (listOfValues != null && listOfValues.size() > 0)
      {
        // Création et mise à jour des valeurs
        for (int ii=0; ii<listOfValues.size(); ii++)
        {
          String value = (String) listOfValues.get(ii);
          maskAttr.addValue(value);
        }
        
        // On ne prend que les valeurs valides
        maskAttr.setAuthorizedValue(true);
        maskAttr.commentAuthorizedValue(true);
      }
      
      // Ajout de l'attribut dans les fonctions (méthodes)
      // EZQuery = Query
      ezqueryMF.addAttribute(attrName, true, maskAttr);
      queryMF.addAttribute(attrName, true, maskAttr);

      // Read = List
      readMF.addAttribute(attrName, false, maskAttr);
      listMF.addAttribute(attrName, false, maskAttr);

      // Le tree ne récupère que les attributs de l'IDSet

      if (modifiable)
      {
        // On les ajoute à la Create
        createMF.addAttribute(attrName, true, maskAttr);

        // On ajoute l'attribut dans la Write
        if (setonly)
          writeMF.addAttribute(attrName, false, maskAttr);
        else
          writeMF.addAttribute(attrName, true, maskAttr);
      }
      else
      {
        // On ajoute les attributs en read only dans Create et Write
        createMF.addAttribute(attrName, false, maskAttr);
        writeMF.addAttribute(attrName, false, maskAttr);
      }
    }

    // Arbre : choix des attributs en fonction de l'IDset
    // S'il y a bien eu des attributs de trouvés directement dans l'entité,
    // on ne va pas chercher ceux de l'IDSet
    if (treeMF.getAttributes().size() <= 0 && !entity.inherits())
    {
      // L'entité étudiée est le seul moyen décrire l'arbre
      // et elle n'hérite d'aucune autre entité.
      // S'il n'y a pas de stop key, il faut ajouter les attributs de l'IDSet
      IVPLMCoreDictionaryIdentifierSet aIDSet = entity.getIdentifierSet();

      if (aIDSet != null)
      {
        // Log entries from here on are tagged "IDSet" instead of "Attributes".
        argsEntity = new String[] { packageName, entity.getName(), "IDSet" }; 
        
        List idSetAttributes = aIDSet.getAttributes(_context);
        if (idSetAttributes.size() > 0)
        {
          // On trouve des attributs dans l'IDSet
          for (int i=0; i<idSetAttributes.size(); i++)
          {
            // Récup de l'attribut
            IVPLMCoreDictionaryAttribute attr = (IVPLMCoreDictionaryAttribute) idSetAttributes.get(i);

            // Nom de l'attribut
            String attrName = attr.getName(_context);

            String[] argsIDSetAttr = new String[] { attrName }; 
            log.log(new MaskCompilerLogInfo(argsEntity, 0, "INFO_IDSet", argsIDSetAttr));

            // Recherche de l'attribut dans l'entité
            MaskAttr maskAttr = entity.getAttribute(attrName);
            IVPLMCoreDictionaryAttribute modelerAttribute = null;
            
            if (maskAttr != null)
              modelerAttribute = maskAttr.getDicAttribute();

            // Si on ne connait pas cet attribut,
            // C'est qu'il appartient à une autre entité
            boolean fromDic = false;
            if (modelerAttribute == null)
            {
              modelerAttribute = entity.getDicAttribute(attrName);
              if (modelerAttribute == null)
              {
                // cas d'un type abstract (et de ses attributs [hérités])
                String[] argsUnknown = new String[] { entity.getName(), attrName };
                log.log(new MaskCompilerLogInfo(argsEntity, 4, "Attr_is_Unknown", argsUnknown));
              }
              else
                // L'attribut a été trouvé dans le dictionnaire
                fromDic = true;
            }

            // Test de l'attribut
            boolean validAttributeForTree = true;
            if (modelerAttribute != null)
            {
              String protection = modelerAttribute.getProtection(_context);
              // This check reads the protection straight from the dictionary attribute, not
              // through _mc as the attribute loop does. Anything starting with "Internal", and
              // "Private", is kept out of the tree. Multi-valued attributes are also kept out.
              if (protection.startsWith("Internal") || protection.equals("Private"))
              {
                log.log(new MaskCompilerLogInfo(argsEntity, 2, "INFO_Attribute_skip_internal", argsIDSetAttr)); 
                validAttributeForTree = false;
              }
              else if (modelerAttribute.isMultiValuated(_context))
              {
                log.log(new MaskCompilerLogInfo(argsEntity, 2, "INFO_Attribute_skip_aggregate", argsIDSetAttr));
                validAttributeForTree = false;
              }

              // Only an attribute resolved through the entity's dictionary lookup is added to the
              // mask or relinked here. An attribute already carrying a dictionary attribute is
              // used as it is.
              if (fromDic && validAttributeForTree)
              {
                // Ajout dans l'entité
                // S'il a été ajouté dans le masque, cela existe déjà !!
                if (maskAttr == null)
                  maskAttr = entity.addAttribute(modelerAttribute);
                else
                  maskAttr.setDicAttribute(modelerAttribute);
              }
            }

            // On ajoute l'attribut dans le Tree
            if (maskAttr != null && validAttributeForTree)
              treeMF.addAttribute(attrName, false, maskAttr);
          }
        }
      }
    }
  }

  /**
   * Recherche de la description d'une méthode
   */
  private MaskFunction getOrAddFunction(MaskEntity entity, String functionName)
  {
    // Recherche si une méthode du même nom existe dans l'entité
    MaskFunction function = entity.getFunction(functionName);
    
    // Sinon on l'ajoute
    if (function == null)
      function = entity.addFunction(functionName);

    return function;
  }

  /**
   * Recherche d'un modeler parent
   */
  private MaskPackage findMaskedPackage(IVPLMCoreDictionaryModeler modeler, String packageName, MaskCompilerLog log)
  {
    MaskPackage maskPackage = null;

    String modelerName = modeler.getName(_context);

    // Recherche dans la liste des masques
    maskPackage = (MaskPackage) _listOfMaskedPackages.get(modelerName); 
    if (maskPackage == null)
    {
      // Recherche dans le répertoire des masques courants
      // ou de celui des masques pré-compilés et des Additionnal masks

      String[] argsModeler = new String[] { packageName }; 

      // Recherche dans les répertoires des masques 
      URL maskURL = getMaskFileURL(getMaskName(), getMaskSolution(), modelerName, getAdditionalResourceDirectory());

      if (maskURL != null)
      {
        String[] argsMsg = new String[] { modelerName, maskURL.toString() };
        
        log.log(new MaskCompilerLogInfo(argsModeler, 1, "INFO_ParentModeler_Mask", argsMsg));

        // Décodage du masque
        maskPackage = MaskPackage.getPackage(modelerName);
        if (maskPackage != null)
        {
          maskPackage.setModeler(modeler);
          maskPackage.setMaskURL(maskURL);
          String sURL = maskURL.toString();
          // The mask name is the directory segment just above the file. For example,
          // ".../masks/MYMASK/Modeler.mask" gives pos1 at the last slash and pos0 at the one
          // before it, so the name is "MYMASK".
          int pos1 = sURL.lastIndexOf("/");
          int pos0 = sURL.lastIndexOf("/", pos1-1);
          maskPackage.setMaskName(sURL.substring(pos0+1,pos1));

          // Décodage du fichier masque
          _mc.Compile(maskPackage, maskPackage.getMaskName(), log);
          
          // Parent masks are compiled once per modeler name and then served from this map. A
          // modeler whose mask URL is not found is not cached, so the lookup is repeated on each
          // call.
          _listOfMaskedPackages.put(modelerName, maskPackage);          
        }
      }
    }
    return maskPackage;
  }

  /**
   * Classe utilitaire pour comparer deux attributs du dictionnaire.
   */
  class AttributeComparator implements Comparator
  {
    public int compare(Object a, Object b)
    {
      String nameA = ((IVPLMCoreDictionaryAttribute) a).getName(_context);
      String nameB = ((IVPLMCoreDictionaryAttribute) b).getName(_context);

      // Orders by attribute name using String.compareTo, so the order is case-sensitive.
      return nameA.compareTo(nameB);
    }
  }
}
