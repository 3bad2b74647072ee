/*
 * Static helpers that build TableModelWithCapitalizable instances for a Zeitrente, an annuity on
 * one life or an annuity on two lives. Each method follows the same order: it creates the model,
 * fills a new capitalizable object with the caller's values and attaches it to the model. Only
 * then does it look up the column and row parameters by name through getParameter and create an
 * axis for each. Each axis is initialised with the caller-supplied initialisator and set on the
 * model, which attaches the base model's axis listener. The two enums provide identifiers grouped
 * into mortality tables, active tables and Zeitrenten.
 */
package ag.leonardo.capitalisatorx.tables.model;

import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.model.Dauer;
import ag.leonardo.core.model.ZeitrenteFlavour;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlage;

/**
 * <p>
 * Hilfsklasse, um Tabellen-Modelle zu erzeugen
 * </p>
 */
public class TableModelFactory {

  /**
   * As a TemplateId implementation, every constant can be used wherever a TemplateId is expected.
   */
  public static enum TafelModelId implements TemplateId {
    // Mortalitäts-Tafeln
    M1x, M1y, M2x, M2y, M3x, M3y64, M3y65, M4x, M4y64, M4y65, M5xy,
    // Aktiven-Tafeln
    A1x, A1y, A2x, A2y, A3x, A3y64, A3y65, A4xy,
    A4yx, A5xy, A5yx64, A5yx65,
    // Zeitrenten
    Z1, Z2, Z3, Z4, Z5, Z6, Z7, Z8, Z9,
  }

  /**
   * Passed to the TableModel constructor and returned by getTableModelId to identify which table a
   * model represents.
   */
  public static enum TableModelId implements TemplateId {
    // Mortalitäts-Tafeln
    M1_GRUNDLAGEN_AUSSCHEIDORDNUNG, M1_MITTLERE_LEBENSERWARTUNG, M_KORREKTURFAKTOREN, M1_LEBENSLAENGLICH_ID, M1_TEMPORAER_ID,
    M2L_LEBENSLAENGLICH_ID, M2L_TEMPORAER_ID,
    M2U_TEMPORAER_ID,
    M2K_LEBENSLAENGLICH_ID, M2K_TEMPORAER_ID,
    // Aktiven-Tafeln
    A1_GRUNDLAGEN_AUSSCHEIDORDNUNG, A1_MITTLERE_AKTIVITAETSDAUER, A_INVALIDISIERUNGSABZUG, A_KORREKTURFAKTOREN,
    A1_LEBENSLAENGLICH_ID, A1_TEMPORAER_ID, A2_LEBENSLAENGLICH_ID, A2K_TEMPORAER_ID, A2L_TEMPORAER_ID, A2U_TEMPORAER_ID,
    // Zeitrenten
    ZEITRENTE_BARWERT_ID, ZEITRENTE_ENDWERT_ID, ZEITRENTE_REZIPROKER_BARWERT_ID,
    WIEDERVERHEIRATUNG_ID, ABZINSUNGSFAKTOREN, AUFZINSUNGSFAKTOREN
  }

  public static TableModelWithCapitalizable createZeitrenteModel(int aufschub, Dauer dauer, Zahlungsweise zahlungsweise,
                                                                 double zinsfuss, String columnParamName,
                                                                 Object columnInitialisator, String rowParamName,
                                                                 Object rowInitialisator, ZeitrenteFlavour flavour) {
    // No Rechnungsgrundlage type is resolved here, because the Zeitrente receives no
    // Rechnungsgrundlage, unlike the two life-based models below.
    TableModelWithCapitalizable model = new TableModelWithCapitalizable(null);
    Zeitrente capitalizable = new Zeitrente(flavour);
    // The integer deferral is widened to double for the capitalizable.
    capitalizable.setAufschub((double) aufschub);
    capitalizable.setDauer(dauer);
    capitalizable.setZahlungsweise(zahlungsweise);
    capitalizable.setZinsfuss(zinsfuss);
    // The capitalizable is attached before getParameter is called for the axis parameter names.
    model.setCapitalizable(capitalizable);
    TableAxis columnAxis = TableModelWithCapitalizable.createAxis(model.getParameter(columnParamName));
    // The initialisator is passed as a plain Object straight to the axis's init.
    columnAxis.init(columnInitialisator);
    // Only the Zeitrente column axis gets the "%" unit; the other factory methods leave the unit
    // unset.
    columnAxis.setUnit("%");
    model.setColumnAxis(columnAxis);
    TableAxis rowAxis = TableModelWithCapitalizable.createAxis(model.getParameter(rowParamName));
    rowAxis.init(rowInitialisator);
    model.setRowAxis(rowAxis);
    return model;
  }

  public static TableModelWithCapitalizable createEinLebenModel(IRechnungsgrundlage rechnungsgrundlage, int age,
                                                                Gender geschlecht, double zinsfuss,
                                                                Zahlungsweise zahlungsweise, int aufschub, Dauer dauer,
                                                                String columnParamName, Object columnInitialisator,
                                                                String rowParamName, Object rowInitialisator) {
    // The model type is resolved from the Rechnungsgrundlage id, so the base model loads its
    // Rechnungsgrundlage of that type from the currently selected group.
    TableModelWithCapitalizable model = new TableModelWithCapitalizable(RechnungsgrundlageService.getType(rechnungsgrundlage.getId()));
    AufEinLeben capitalizable = new AufEinLeben();
    capitalizable.setAufschub((double) aufschub);
    capitalizable.setDauer(dauer);
    capitalizable.setZahlungsweise(zahlungsweise);
    capitalizable.setZinsfuss(zinsfuss);
    // Age is widened to double like the deferral, and the single life is fully described by age,
    // gender and Rechnungsgrundlage.
    capitalizable.setAge((double) age);
    capitalizable.setGender(geschlecht);
    capitalizable.setRechnungsgrundlage(rechnungsgrundlage);
    model.setCapitalizable(capitalizable);
    TableAxis columnAxis = TableModelWithCapitalizable.createAxis(model.getParameter(columnParamName));
    columnAxis.init(columnInitialisator);
    model.setColumnAxis(columnAxis);
    TableAxis rowAxis = TableModelWithCapitalizable.createAxis(model.getParameter(rowParamName));
    rowAxis.init(rowInitialisator);
    model.setRowAxis(rowAxis);
    return model;
  }

  public static TableModelWithCapitalizable createZweiLebenModel(IRechnungsgrundlage rechnungsgrundlage, int age1,
                                                                 int age2, Gender geschlecht1, Gender geschlecht2,
                                                                 double zinsfuss, Zahlungsweise zahlungsweise,
                                                                 int aufschub, Dauer dauer1, Dauer dauer2,
                                                                 boolean aufLaengeresLeben, boolean isUebergangsrente,
                                                                 String columnParamName, Object columnInitialisator,
                                                                 String rowParamName, Object rowInitialisator) {
    // The type is resolved the same way as for one life, from the Rechnungsgrundlage id.
    TableModelWithCapitalizable model = new TableModelWithCapitalizable(RechnungsgrundlageService.getType(rechnungsgrundlage.getId()));
    AufZweiLeben capitalizable = new AufZweiLeben();
    capitalizable.setAge1((double) age1);
    capitalizable.setAge2((double) age2);
    // Two flags set the two-life variant: payment on the longer life, and whether it is a
    // transitional annuity.
    capitalizable.setAufLaengeresLeben(aufLaengeresLeben);
    capitalizable.setUebergangsrente(isUebergangsrente);
    capitalizable.setAufschub((double) aufschub);
    capitalizable.setGender1(geschlecht1);
    capitalizable.setGender2(geschlecht2);
    // Each life gets its own duration, while interest rate, payment mode and deferral are shared
    // by both lives.
    capitalizable.setDauer1(dauer1);
    capitalizable.setDauer2(dauer2);
    capitalizable.setRechnungsgrundlage(rechnungsgrundlage);
    capitalizable.setZahlungsweise(zahlungsweise);
    capitalizable.setZinsfuss(zinsfuss);
    model.setCapitalizable(capitalizable);
    TableAxis columnAxis = TableModelWithCapitalizable.createAxis(model.getParameter(columnParamName));
    columnAxis.init(columnInitialisator);
    model.setColumnAxis(columnAxis);
    // The row axis is built after the column axis, from the row parameter name and the row
    // initialisator supplied by the caller.
    TableAxis rowAxis = TableModelWithCapitalizable.createAxis(model.getParameter(rowParamName));
    rowAxis.init(rowInitialisator);
    model.setRowAxis(rowAxis);
    return model;
  }
}
