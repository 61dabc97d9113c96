/*
 * Operand is one side of a condition or a value assignment. It holds a type code, a data-type
 * string, and either a plain string value or an input widget that keeps the value. The constructor
 * picks and configures the widget from the type and the data type. getValue and internalSetValue
 * convert between the string form and each widget kind. The widget change listener inspects the
 * navigator's event queue to run condition validation or to push a pending save back.
 * getFormulaValue and setFormulaValue add and strip the bracket or quote delimiters used in
 * formulas.
 */
package com.galtefen.studio.expressions.beans;

import com.galtefen.commons.utils.DateUtils;
import com.galtefen.studio.expressions.fields.FormulaEditorField;
import com.galtefen.studio.expressions.helpers.FieldComboHelper;
import com.galtefen.studio.providers.fields.FieldSelectorProvider;
import com.galtefen.vdoc.VDocManagers;
import com.galtefen.vdoc.core.helpers.ProtocolURIHelper;
import com.galtefen.vdoc.sdk.document.fields.SelectorField;
import com.galtefen.vdoc.sdk.interfaces.IElement;
import com.galtefen.vdoc.sdk.interfaces.ILocalization;
import com.galtefen.vdoc.sdk.interfaces.IMappingValuesProvider;
import com.galtefen.vdoc.sdk.interfaces.IOptionList;
import com.galtefen.vdoc.sdk.interfaces.IOrganization;
import com.galtefen.vdoc.sdk.interfaces.IProperty;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdp.resource.classes.ITableCreation;
import com.galtefen.vdp.resource.domain.Property;
import com.galtefen.vdp.ui.core.document.GenericDocument;
import com.galtefen.vdp.ui.framework.components.events.ActionEvent;
import com.galtefen.vdp.ui.framework.components.events.ChangeEvent;
import com.galtefen.vdp.ui.framework.components.events.EnqueuedEvent;
import com.galtefen.vdp.ui.framework.components.listeners.ChangeListener;
import com.galtefen.vdp.ui.framework.document.AbstractField;
import com.galtefen.vdp.ui.framework.foundation.Component;
import com.galtefen.vdp.ui.framework.widgets.CtlButton;
import com.galtefen.vdp.ui.framework.widgets.CtlComboBox;
import com.galtefen.vdp.ui.framework.widgets.CtlDate;
import com.galtefen.vdp.ui.framework.widgets.CtlDateTime;
import com.galtefen.vdp.ui.framework.widgets.CtlInputWidget;
import com.galtefen.vdp.ui.framework.widgets.CtlNumber;
import com.galtefen.vdp.ui.framework.widgets.CtlText;
import com.galtefen.vdp.ui.framework.widgets.CtlTextBox;
import com.galtefen.vdp.ui.framework.widgets.list.Option;
import com.galtefen.vdp.utils.CollectionUtils;
import com.galtefen.vdp.utils.StringUtils;
import com.galtefen.vdp.utils.VDocUIHelper;
import com.galtefen.vdp.view.classes.ViewHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Operand class defines the operands of a given condition
 * 
 * 
 */
public class Operand extends Component {

  /**
   * Serial Version Id
   */
  private static final long serialVersionUID = -5757199617082878870L;

  /**
   * Constant definition of operand type
   */
  public static final int TYPE_VALUE = 1;
  /**
   * Operand type codes are stored in operandType. Only TYPE_VALUE, TYPE_OPERATION and
   * TYPE_LIST_VALUE are backed by a widget; every other code keeps its value in the value field.
   */
  public static final int TYPE_FIELD = 2;
  public static final int TYPE_DYNAMIC_VALUE = 3;
  public static final int TYPE_OPERATION = 4;
  public static final int TYPE_NO_VALUE = 5;
  public static final int TYPE_EMPTY_VALUE = 6;
  public static final int TYPE_AFFECT_CHILD_VALUE = 7;
  public static final int TYPE_LIST_VALUE = 8;
  public static final int TYPE_DO_NOTHING = 9;

  /**
   * Types de données gérées
   */
  public static final String DATA_TYPE_STRING = "String";
  public static final String DATA_TYPE_NUMBER = "Number";
  public static final String DATA_TYPE_DECIMAL = "Decimal";
  public static final String DATA_TYPE_BIG_DECIMAL = "BigDecimal";
  public static final String DATA_TYPE_DATE = "Date";
  public static final String DATA_TYPE_PERIOD = "Period";
  public static final String DATA_TYPE_EXTERNAL_ELEMENT = "ExternalElement";
  public static final String DATA_TYPE_EXTERNAL_ELEMENT_COLLECTION = "ExternalElementCollection";
  public static final String DATA_TYPE_USER = "IUser";
  public static final String DATA_TYPE_ATTACHMENTS = "Attachments";
  public static final String DATA_TYPE_ORGANIZATION = "IOrganization";
  public static final String DATA_TYPE_LOCALIZATION = "ILocalization";
  public static final String DATA_TYPE_SELECTOR_ELEMENT = "SelectorElement";
  public static final String DATA_TYPE_BOOLEAN = "Boolean";
  public static final String DATA_TYPE_STRING_COLLECTION = "StringCollection";
  public static final String DATA_TYPE_USER_COLLECTION = "UserCollection";
  public static final String DATA_TYPE_ORGANIZATION_COLLECTION = "OrganizationCollection";
  public static final String DATA_TYPE_LOCALIZATION_COLLECTION = "LocalizationCollection";
  public static final String DATA_TYPE_WORKFLOW_CONTAINER = "WorkflowContainer";
  public static final String DATA_TYPE_SYS_STATUS = "SysStatus";
  /**
   * These dollar-prefixed data types stand for special markers rather than real data, and none of
   * them selects a widget in the constructor.
   */
  public static final String DATA_TYPE_NO_VALUE = "$No";
  public static final String DATA_TYPE_EMPTY_VALUE = "$Empty";
  public static final String DATA_TYPE_DO_NOTHING = "$DoNothing";
  public static final String DATA_TYPE_COMPOSITE = "composite";
  public static final String DATA_TYPE_LIST_VALUES = "ListValues";
  public static final String DATA_TYPE_LIST_VALUE = "ListValue";
  public static final String DATA_TYPE_STRING_LIST_VALUE = "StringListValue";

  /**
   * Suffixes appended to a property name to address part of it. The constructor strips them,
   * together with DATE_ELEMENT_WITHOUT_HOUR_SUFFIX, from the left operand to find the underlying
   * property.
   */
  public static final String PERIOD_BEGIN_SUFFIX = ".Beginning";
  public static final String PERIOD_END_SUFFIX = ".Ending";

  public static final String EXTERNAL_ELEMENT_KEY_SUFFIX = ".Key";
  public static final String EXTERNAL_ELEMENT_LABEL_SUFFIX = ".Label";
  public static final String EXTERNAL_ELEMENT_TYPE_SUFFIX = ".Type";

  public static final String OPTION_KEY_TYPE_OPERATION = "OPERATION";
  public static final String OPTION_KEY_TYPE_AFFECT_VALUES = "MAPPING";

  // Constant definition
  public static final String DATE_ELEMENT_WITHOUT_HOUR_SUFFIX = ".Date";

  /**
   * Read by getValue only for operand types without a widget. For widget-backed types the widget
   * holds the live value.
   */
  private String value;
  private int operandType;
  private String dataType;

  protected boolean editable = true;
  protected Condition condition;
  protected CtlInputWidget widget;
  protected ITableCreation tableCreation;
  /**
   * -1 means no context. The constructor compares it with TYPE_VALUE to choose the formula caller
   * context when no condition field is available.
   */
  protected int operandContext = -1;

  /**
   * @param value
   * @param operandType 
   * @param dataType
   * @param tableCreation
   * @param condition
   */
  public Operand(String value, int operandType, String dataType, ITableCreation tableCreation, Condition condition) {
    // Condition-bound operand with no operand context and no mapping data.
    this(value, operandType, dataType, tableCreation, condition, -1);
  }

  /**
   * Used for Mapping list values
   * @param value
   * @param operandType
   * @param dataType
   * @param mappingValuesProvider
   * @param options
   */
  public Operand(String value, int operandType, String dataType, IMappingValuesProvider mappingValuesProvider, List<IOptionList.IOption> options) {
    // Passes a null condition and a null tableCreation. Data types whose setup reads them, such as
    // DATA_TYPE_SELECTOR_ELEMENT under TYPE_VALUE, therefore need one of the condition-based
    // constructors.
    this(value, operandType, dataType, null, null, -1, mappingValuesProvider, options);
  }

  /**
   * @param value
   * @param operandType 
   * @param dataType
   * @param tableCreation
   * @param condition
   * @param operandContext
   */
  public Operand(String value, int operandType, String dataType, ITableCreation tableCreation, Condition condition, int operandContext) {
    this(value, operandType, dataType, tableCreation, condition, operandContext, null, null);
  }

  /**
   * @param value
   * @param operandType 
   * @param dataType
   * @param tableCreation
   * @param condition
   * @param operandContext
   * @param mappingValuesProvider
   * @param options
   */
  public Operand(String value, int operandType, String dataType, ITableCreation tableCreation, Condition condition, int operandContext, IMappingValuesProvider mappingValuesProvider, List<IOptionList.IOption> options) {
    // Fields are assigned first because setWidget and the final setValue read them.
    this.value = value;
    this.operandType = operandType;
    this.dataType = dataType;
    this.tableCreation = tableCreation;
    this.condition = condition;
    this.operandContext = operandContext;

    // Each recognized data type gets its own widget. An unrecognized data type leaves widget null,
    // so getValue then returns "" for this operand.
    if (operandType == TYPE_VALUE) {
      if (StringUtils.equals(Operand.DATA_TYPE_STRING, dataType) || StringUtils.equals(Operand.DATA_TYPE_STRING_COLLECTION, dataType) || StringUtils.equals(Operand.DATA_TYPE_LIST_VALUE, dataType)
          || StringUtils.equals(Operand.DATA_TYPE_LIST_VALUES, dataType)) {
        CtlTextBox textbox = new CtlTextBox();
        this.setWidget(textbox);
      } else if (StringUtils.equals(Operand.DATA_TYPE_NUMBER, dataType)) {
        CtlNumber number = new CtlNumber();
        this.setWidget(number);
      } else if (StringUtils.equals(Operand.DATA_TYPE_DECIMAL, dataType)) {
        CtlNumber number = new CtlNumber();
        number.setIntegerOnly(false);
        this.setWidget(number);
      } else if (StringUtils.equals(Operand.DATA_TYPE_BIG_DECIMAL, dataType)) {
        CtlNumber number = new CtlNumber();
        number.setIntegerOnly(false);
        number.setBigDecimal(true);
        this.setWidget(number);
      } else if (StringUtils.equals(Operand.DATA_TYPE_DATE, dataType)) {
        CtlDateTime date = new CtlDateTime();
        this.setWidget(date);
      } else if (StringUtils.equals(Operand.DATA_TYPE_DATE + DATE_ELEMENT_WITHOUT_HOUR_SUFFIX, dataType)) {
        CtlDate date = new CtlDate();
        this.setWidget(date);
      } else if (StringUtils.equals(Operand.DATA_TYPE_USER, dataType)) {
        // The user, organization and localization selectors are built the same way and differ only
        // in the "type" parameter. Their parameters are filled before init is called.
        SelectorField userSelector = new SelectorField();
        userSelector.getParameters().put("screen", "directory");
        userSelector.getParameters().put("method", "select");
        userSelector.getParameters().put("type", Operand.DATA_TYPE_USER);
        userSelector.init(null, null);

        this.setWidget(userSelector);
      } else if (StringUtils.equals(Operand.DATA_TYPE_ORGANIZATION, dataType)) {
        SelectorField organizationSelector = new SelectorField();
        organizationSelector.getParameters().put("screen", "directory");
        organizationSelector.getParameters().put("method", "select");
        organizationSelector.getParameters().put("type", Operand.DATA_TYPE_ORGANIZATION);
        organizationSelector.init(null, null);

        this.setWidget(organizationSelector);
      } else if (StringUtils.equals(Operand.DATA_TYPE_LOCALIZATION, dataType)) {
        SelectorField localizationSelector = new SelectorField();
        localizationSelector.getParameters().put("screen", "directory");
        localizationSelector.getParameters().put("method", "select");
        localizationSelector.getParameters().put("type", Operand.DATA_TYPE_LOCALIZATION);
        localizationSelector.init(null, null);

        this.setWidget(localizationSelector);
      } else if (StringUtils.equals(Operand.DATA_TYPE_SELECTOR_ELEMENT, dataType)) {
        // Build selector for table element
        SelectorField selectorElement = new SelectorField();
        selectorElement.setMandatory(true);
        selectorElement.addParameter("screen", "projectElement");
        selectorElement.addParameter("method", "select");
        selectorElement.init(null, null);

        // Requires a non-null condition, a condition field and tableCreation. The current project
        // id and scope come from the condition field's parameters.
        String projectId = (String) condition.getConditionField().getParameters().get("current-project-id");
        IElement scope = (IElement) condition.getConditionField().getParameters().get("scope");

        // If the left operand is not a property name as-is, the code removes a trailing ".Date"
        // and then one period suffix and looks it up again. For example, "p.Beginning.Date"
        // becomes "p.Beginning" and then "p". leftProperty may still be null after this.
        String leftOperand = condition.getLeftOperand().getValue();
        Property leftProperty = tableCreation.getProperty(leftOperand);
        if ((leftProperty == null) && StringUtils.isNotEmpty(leftOperand)) {
          if (leftOperand.endsWith(DATE_ELEMENT_WITHOUT_HOUR_SUFFIX)) {
            leftOperand = leftOperand.substring(0, leftOperand.length() - DATE_ELEMENT_WITHOUT_HOUR_SUFFIX.length());
          }
          if (leftOperand.endsWith(PERIOD_BEGIN_SUFFIX)) {
            leftOperand = leftOperand.substring(0, leftOperand.length() - PERIOD_BEGIN_SUFFIX.length());
          } else if (leftOperand.endsWith(PERIOD_END_SUFFIX)) {
            leftOperand = leftOperand.substring(0, leftOperand.length() - PERIOD_END_SUFFIX.length());
          }
          leftProperty = tableCreation.getProperty(leftOperand);
        }

        // The parameters derived from the left operand's property are merged into the selector.
        // Scope, element kind and project are added after them.
        selectorElement.getParameters().putAll(FieldSelectorProvider.getPropertyTypeParameters(leftProperty, null));
        selectorElement.addParameter("scope", scope);
        selectorElement.addParameter("select-element", "Property");
        selectorElement.addParameter("internal", "true");
        selectorElement.addParameter("current-project-id", projectId);

        this.setWidget(selectorElement);
      } else if (StringUtils.equals(Operand.DATA_TYPE_BOOLEAN, dataType)) {
        // The keys "true" and "false" are what getValue returns for this combo. ResetType.NEVER is
        // set on it.
        CtlComboBox cbxBool = new CtlComboBox();
        cbxBool.setResetType(CtlComboBox.ResetType.NEVER);
        List<Option> optionsBool = new ArrayList<Option>();
        optionsBool.add(new Option("true", this.getStaticString("LG_TRUE")));
        optionsBool.add(new Option("false", this.getStaticString("LG_FALSE")));
        cbxBool.setOptions(optionsBool);

        this.setWidget(cbxBool);
      } else if (StringUtils.equals(Operand.DATA_TYPE_SYS_STATUS, dataType)) {
        CtlComboBox cbxSysStatus = new CtlComboBox();
        cbxSysStatus.setResetType(CtlComboBox.ResetType.NEVER);
        List<Option> optionsSysStatus = new ArrayList<Option>();
        // workflow instance status codes: started, terminated, aborted
        optionsSysStatus.add(new Option(ViewHelper.renderStatus(2), this.getStaticString("LG_WORKFLOW_INSTANCE_SYS_STATUS_STARTED")));
        optionsSysStatus.add(new Option(ViewHelper.renderStatus(32), this.getStaticString("LG_WORKFLOW_INSTANCE_SYS_STATUS_TERMINATED")));
        optionsSysStatus.add(new Option(ViewHelper.renderStatus(128), this.getStaticString("LG_WORKFLOW_INSTANCE_SYS_STATUS_ABORTED")));
        cbxSysStatus.setOptions(optionsSysStatus);

        this.setWidget(cbxSysStatus);
      }
    } else if (operandType == TYPE_OPERATION) {
      // treat field
      GenericDocument newDoc = new GenericDocument();
      // The formula editor is created through a fresh GenericDocument and taken from the field's
      // default widget. Its value is later read back through getAbstractField().
      AbstractField formulaField = VDocUIHelper.createField("fldFormula", new CtlText(), FormulaEditorField.class.getName(), null, newDoc, null);
      FormulaEditorField formulaEditorField = (FormulaEditorField) formulaField.getDefaultWidget();
      formulaEditorField.setTableCreation(tableCreation);
      formulaEditorField.setMappingValuesProvider(mappingValuesProvider);
      formulaEditorField.setMandatory(true);
      formulaEditorField.setSmallRender(true);

      // Data-type-specific configuration of the editor is delegated to FieldComboHelper.
      FieldComboHelper.configureFormulaEditorFieldByDataTypeOperand(formulaEditorField, dataType);

      // pick the formula caller context from the condition field context
      if (condition != null && condition.getConditionField() != null) {
        // Condition field contexts 2, 3 and 6 share the view-filter caller context. Any context
        // not listed falls to DEFAULT.
        if (3 == condition.getConditionField().getConditionFieldContext() || 6 == condition.getConditionField().getConditionFieldContext()
            || 2 == condition.getConditionField().getConditionFieldContext()) {
          formulaEditorField.setCallerContext(FormulaEditorField.CallerContext.VIEW_FILTER);
        } else if (0 == condition.getConditionField().getConditionFieldContext()) {
          formulaEditorField.setCallerContext(FormulaEditorField.CallerContext.DESIGN_TEST);
        } else if (7 == condition.getConditionField().getConditionFieldContext()) {
          formulaEditorField.setCallerContext(FormulaEditorField.CallerContext.STORAGE_LIST_FILTER);
        } else {
          formulaEditorField.setCallerContext(FormulaEditorField.CallerContext.DEFAULT);
        }

        // The expected Boolean result and the title are set only when a condition field exists.
        // Operands without one get just a caller context.
        formulaEditorField.setExpectedResultClass(Boolean.class);
        formulaEditorField.setExpectedResultClassLabel(getStaticString("LG_PROPERTY_TYPE_java.lang.Boolean"));
        formulaEditorField.setFormulaEditorFieldTitle(condition.getConditionField().getFormulaConditionTitle());

      } else if (this.getOperandContext() == Operand.TYPE_VALUE) {
        formulaEditorField.setCallerContext(FormulaEditorField.CallerContext.FIELD_MODIFIER);
      } else {
        formulaEditorField.setCallerContext(FormulaEditorField.CallerContext.DEFAULT);
      }

      this.setWidget(formulaEditorField);
    } else if (operandType == TYPE_LIST_VALUE) {
      // The combo is built only when options are non-empty. Otherwise this list-value operand has
      // no widget.
      if (StringUtils.equals(Operand.DATA_TYPE_STRING_LIST_VALUE, dataType) && CollectionUtils.isNotEmpty(options)) {
        CtlComboBox cbxListValue = new CtlComboBox();
        cbxListValue.setResetType(CtlComboBox.ResetType.NEVER);
        List<Option> listValueOptions = new ArrayList<Option>();
        // The provided option list is cast element by element to Option and copied into a new
        // list.
        listValueOptions.addAll(CollectionUtils.cast(options, Option.class));
        cbxListValue.setOptions(listValueOptions);
        this.setWidget(cbxListValue);
      }
    }

    // Events are suppressed here. For widget types the widget still reads "", so a non-empty value
    // is written into it. For other types getValue already equals the assigned field, so nothing
    // more happens.
    this.setValue(value, false);
  }

  /**
   * Getter for property widget
   * 
   * @return CtlInputWidget: property widget
   */
  public CtlInputWidget getWidget() {
    return widget;
  }

  /**
   * Setter for property widget
   * 
   * @param widget: property widget to set
   */
  public void setWidget(CtlInputWidget widget) {
    // Stores the widget, pushes the current editable flag into it and subscribes the change
    // listener.
    this.widget = widget;
    if (widget != null) {
      this.widget.setEditable(isEditable());
      // widgetChangeListener is a field initializer, and Java runs those before the constructor
      // body, so the listener is already set when the constructor calls this.
      this.widget.addChangeListener(widgetChangeListener);
    }
  }

  /**
   * Getter for property value
   * 
   * @return String: property value
   */
  public String getValue() {
    // For widget-backed types the string is rebuilt from the widget on every call. It is "" when
    // there is no widget or the widget is empty. A CtlNumber holding 5 yields "5.0" through
    // Double.toString.
    if (operandType == TYPE_VALUE || operandType == TYPE_OPERATION || operandType == TYPE_LIST_VALUE) {
      String ret = "";

      if (widget instanceof CtlTextBox) {
        if (((CtlTextBox) widget).getLabel() != null) {
          ret = ((CtlTextBox) widget).getLabel();
        }
      } else if (widget instanceof CtlNumber) {
        Double value = ((CtlNumber) widget).getDoubleValue();
        if (value != null) {
          ret = value.toString();
        }
      } else if (widget instanceof CtlDate) {
        Date value = ((CtlDate) widget).getDate();
        if (value != null) {
          // Dates are rendered with DateUtils.dateToString. internalSetValue reads them back with
          // DateUtils.parseDate.
          ret = DateUtils.dateToString(value);
        }
      } else if (widget instanceof SelectorField) {
        Object value = ((SelectorField) widget).getValue();
        if (value instanceof IUser) {
          ret = ((IUser) value).getId().toString();
        } else if (value instanceof IOrganization) {
          ret = ((IOrganization) value).getId().toString();
        }

        // This chain is checked separately from the user/organization one, so a match here
        // replaces the result of the first chain. A property selection yields its protocol URI.
        if (value instanceof ILocalization) {
          ret = ((ILocalization) value).getId().toString();
        } else if (value instanceof IProperty) {
          ret = ((IProperty) value).getProtocolURI(true);
        }
      } else if (widget instanceof CtlComboBox) {
        // The selected key is cast to String and may be null when nothing is selected.
        ret = (String) ((CtlComboBox) widget).getSelectedKey();
      } else if (widget instanceof FormulaEditorField) {
        // The formula is read from the editor's owning field, not from the editor widget itself.
        ret = (String) ((FormulaEditorField) widget).getAbstractField().getValue(); 
      }
      return ret;
    } else {
      return value;
    }
  }

  /**
   * Getter for property operand type
   * 
   * @return int
   */
  public int getType() {
    // Returns the operandType code chosen at construction or set through setType.
    return operandType;
  }

  /**
   * Setter for property operand type
   * 
   * @param type
   */
  public void setType(int type) {
    this.operandType = type;
  }

  /**
   * Getter for property data type
   * 
   * @return String: data type
   */
  public String getDataType() {
    // Returns the data-type string chosen at construction or set through setDataType.
    return dataType;
  }

  /**
   * Setter for property data type
   * 
   * @param dataType: the datatype to set
   */
  public void setDataType(String dataType) {
    this.dataType = dataType;
  }

  /**
   * Setter for property value
   * 
   * @param value: the value to set
   */
  public void setValue(String value) {
    // Public setter that fires change events.
    this.setValue(value, true);
  }

  /**
   * Setter for property value
   * 
   * @param value: the value to set
   * @param activateChangeEvent
   */
  public void setValue(String value, boolean activateChangeEvent) {
    // Comparing with the current string makes repeated writes no-ops, with no event. Since an
    // empty widget reads as "", setValue("") on it is skipped, while setValue(null) still goes
    // through.
    String oldValue = getValue();
    if (StringUtils.equals(oldValue, value)) {
      return;
    } else {
      internalSetValue(value, activateChangeEvent);
    }
  }

  /**
   * Set the operand value
   * 
   * @param value
   * @param activateChangeEvent
   */
  protected void internalSetValue(String value, boolean activateChangeEvent) {
    // Widget types push the value into the widget. The other types store it in the value field.
    if (operandType == TYPE_VALUE || operandType == TYPE_OPERATION || operandType == TYPE_LIST_VALUE) {
      try {
        // When events are not wanted, enqueuing is blocked so that widget updates cause no
        // navigator events. The finally block re-allows it even if an update throws.
        if (!activateChangeEvent) {
          this.getNavigator().denyEnqueue();
        }

        if (widget instanceof CtlTextBox) {
          ((CtlTextBox) widget).setLabel(value);
        } else if (widget instanceof CtlNumber) {
          ((CtlNumber) widget).setLabel(value);
        } else if (widget instanceof CtlDate) {
          // Null clears the date. Otherwise the string is parsed with the same DateUtils format
          // that getValue produces.
          if (value == null) {
            ((CtlDate) widget).setDate(null);
          } else {
            ((CtlDate) widget).setDate(DateUtils.parseDate(value));
          }
        } else if (widget instanceof SelectorField) {
          if (value == null) {
            ((SelectorField) widget).setValue(null);
          } else {
            // For selector elements the value is a protocol URI resolved to a resource, and an
            // empty string leaves the selection as it is. The other selector types look the id up
            // in the directory manager.
            if (StringUtils.equals(getDataType(), Operand.DATA_TYPE_SELECTOR_ELEMENT)) {
              if (StringUtils.isNotEmpty(value)) {
                ((SelectorField) widget).setValue(ProtocolURIHelper.getResource(value));
              }
            } else
              //TODO : Add the case of DATA_TYPE_EXTERNAL_ELEMENT
              if (StringUtils.equals(getDataType(), Operand.DATA_TYPE_USER)) {
                ((SelectorField) widget).setValue(VDocManagers.getDirectoryManager().getUser(value));
              } else if (StringUtils.equals(getDataType(), Operand.DATA_TYPE_ORGANIZATION)) {
                ((SelectorField) widget).setValue(VDocManagers.getDirectoryManager().getOrganization(value));
              } else if (StringUtils.equals(getDataType(), Operand.DATA_TYPE_LOCALIZATION)) {
                ((SelectorField) widget).setValue(VDocManagers.getDirectoryManager().getLocalization(value));
              }
          }
        } else if (widget instanceof CtlComboBox) {
          // Null selects the first option instead of clearing the combo.
          if (value == null)
            ((CtlComboBox) widget).setSelectedIndex(0);
          else
            ((CtlComboBox) widget).setSelectedKey(value);
        } else if (widget instanceof FormulaEditorField) {
          ((FormulaEditorField) widget).setValue(value);
        }
      } finally {
        if (!activateChangeEvent) {
          this.getNavigator().allowEnqueue();
        }
      }
    } else {
      // Non-widget types store the value directly and notify listeners only when events are
      // requested.
      this.value = value;

      if (activateChangeEvent) {
        stateChanged();
      }
    }
  }

  /**
   * This Listener is to trigger the operand validation
   */
  protected ChangeListener widgetChangeListener = new ChangeListener() {

    /**
     * Serial Version Id
     */
    private static final long serialVersionUID = 1L;

    // Runs on every change of the operand's widget. It may act on the single pending navigator
    // event before notifying listeners.
    @Override
    public void onChange(ChangeEvent event) {
      boolean triggerCtlSave = false;

      // Only a queue holding exactly one event is inspected. The event is dequeued and enqueued
      // again just to peek at it, which leaves the queue as it was.
      if (getNavigator().getEventQueue().size() == 1) {
        EnqueuedEvent e = getNavigator().getEventQueue().dequeue();
        getNavigator().getEventQueue().enqueue(e);

        if (e instanceof ActionEvent) {
          ActionEvent ae = (ActionEvent) e;

          if (ae.getSource() instanceof CtlButton) {
            CtlButton button = (CtlButton) ae.getSource();

            // A click on the "validate-condition" button is consumed here by clearing the queue.
            // The condition's validation action runs in its place, when a condition exists.
            if (StringUtils.equals(button.getName(), "validate-condition")) {
              getNavigator().getEventQueue().clear();

              if (condition != null) {
                condition.doValidationAction();
              }
            } else if (StringUtils.equals(button.getName(), "saveandclose")) {
              triggerCtlSave = true;
            }
          }
        }
      }

      // Sends the event after the current validation
      if (triggerCtlSave && getNavigator().getEventQueue().size() == 1) {
        // For a save-and-close click, the single queued event is taken off and handed back through
        // enqueue2. The size check is repeated because the queue may have changed since the first
        // inspection.
        getNavigator().getEventQueue().enqueue2(getNavigator().getEventQueue().dequeue());
      }

      // Listeners are notified for every widget change, whatever happened to the queue.
      stateChanged();
    }
  };

  /**
   * Execute operand validations
   * 
   * @param displayErrorMessage
   */
  public boolean validate(boolean displayErrorMessage) {
    // Starts valid, so widgets without a check here, such as selectors, formula editors or a
    // missing widget, count as valid.
    boolean valid = true;

    if (operandType == TYPE_VALUE) {
      if (widget instanceof CtlTextBox) {
        valid = ((CtlTextBox) widget).validate(true);
      } else if (widget instanceof CtlNumber) {
        valid = ((CtlNumber) widget).validate(true);
      } else if (widget instanceof CtlDate) {
        valid = ((CtlDate) widget).validate(true);
      }
    }

    // List-value combos are validated separately and combined with &= into the result.
    if (operandType == TYPE_LIST_VALUE) {
      if (widget instanceof CtlComboBox) {
        valid &= ((CtlComboBox) widget).validate(true);
      }
    }

    // Validation can only fail through a widget, so widget is non-null here. When errors are not
    // to be shown, the error text is reset and the focus that validation set is removed.
    if (!valid && !displayErrorMessage) {
      widget.setErrorInfo("");
      getNavigator().getExecutionContext().removeFocus(getNavigator().getExecutionContext().getSetFocus());
    }
    return valid;
  }

  /**
   * Returns whether this operand is editable
   * 
   * @return boolean
   */
  public boolean isEditable() {
    return editable;
  }

  /**
   * Sets whether this operand is editable
   * 
   * @param editable
   */
  public void setEditable(boolean editable) {
    // The flag is kept for widgets set later, since setWidget reapplies it.
    this.editable = editable;

    if (getWidget() != null) {
      getWidget().setEditable(editable);
    }
  }

  /**
   * Returns the operand value, format for use in a formula
   */
  public String getFormulaValue() {
    // Only TYPE_VALUE operands of the Date or String data type are wrapped; all others are
    // returned as getValue gives them.
    String formulaValue = this.getValue();

    if (this.getType() == Operand.TYPE_VALUE) {
      if (StringUtils.equals(this.getDataType(), DATA_TYPE_DATE)) {
        if (StringUtils.isNotEmpty(formulaValue)) {
          // A date v becomes [v] unless it already starts with '[' or ends with ']'. Because of
          // the &&, one delimiter at either end is enough to skip the wrapping.
          if (!formulaValue.startsWith(String.valueOf('[')) && !formulaValue.endsWith(String.valueOf(']'))) {
            formulaValue = '[' + formulaValue + ']';
          }
        }
      } else if (StringUtils.equals(this.getDataType(), DATA_TYPE_STRING)) {
        if (StringUtils.isNotEmpty(formulaValue)) {
          if (!formulaValue.startsWith(String.valueOf('\"')) && !formulaValue.endsWith(String.valueOf('\"'))) {
            // Single quotes are escaped through StringUtils.replaceAll before the value is wrapped
            // in double quotes. setFormulaValue reverses this step.
            formulaValue = StringUtils.replaceAll(formulaValue, "'", "\\'");
            formulaValue = '\"' + formulaValue + '\"';
          }
        }
      }
    }

    return formulaValue;
  }

  /**
   * sets the operand value, removing special symbols, if applicable :
   * [ and ] for dates
   * " for Strings
   */
  public void setFormulaValue(String value) {
    // For Date and String values the first and last characters are removed without checking them.
    // The value must therefore be non-null and at least two characters long, as getFormulaValue
    // produces, for example [v] to v.
    if (this.getType() == Operand.TYPE_VALUE) {
      if (StringUtils.equals(this.getDataType(), DATA_TYPE_DATE)) {
        value = value.substring(1, value.length() - 1);
      } else if (StringUtils.equals(this.getDataType(), DATA_TYPE_STRING)) {
        value = value.substring(1, value.length() - 1);
        // Reverses the quote escaping applied by getFormulaValue.
        value = StringUtils.replaceAll(value, "\\'", "'");
      }
    }
    // Stored through the event-firing setter, so listeners see formula-driven changes.
    this.setValue(value);
  }

  /**
   * Gets the operand context
   * {@link #TYPE_FIELD} or {@link #TYPE_VALUE} or -1 (default)
   * @return the operand context
   */
  public int getOperandContext() {
    // The context is fixed at construction (-1 by default) and read only when the constructor
    // builds a formula editor.
    return operandContext;
  }

  /**
   * Sets the operand context
   * {@link #TYPE_FIELD}
   * {@link #TYPE_VALUE}
   * Default : -1
   * @param operandContext
   */
  public void setOperandContext(int operandContext) {
    // Changing the context after construction does not reconfigure an existing formula editor
    // widget.
    this.operandContext = operandContext;
  }
}
