package atg.apache.taglibs.standard.lang.support;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Stand-in for the platform's repackaged JSTL expression evaluator manager. It hands every call on
 * to org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager of taglibs:standard,
 * whose JSTL 1.0 EL evaluator does the work.
 **/
public class ExpressionEvaluatorManager
{
  /**
   * Evaluates an attribute value given as EL text and coerces the result to the expected type.
   *
   * @param pAttributeName The name of the attribute, for error messages.
   * @param pExpression The EL text, such as <code>${expr}</code>.
   * @param pExpectedType The type of the result.
   * @param pTag The tag whose attribute is evaluated.
   * @param pPageContext The page context that resolves the variables.
   * @return The evaluated and coerced value.
   * @throws JspException When the text does not parse or its value does not coerce.
   **/
  public static Object evaluate(String pAttributeName, String pExpression, Class pExpectedType,
                                Tag pTag, PageContext pPageContext)
    throws JspException
  {
    return org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager.evaluate(
      pAttributeName, pExpression, pExpectedType, pTag, pPageContext);
  }

  /**
   * Coerces a value to a type with the JSTL 1.0 coercion rules.
   *
   * @param pValue The value to coerce.
   * @param pClass The type of the result.
   * @return The coerced value.
   * @throws JspException When the value does not coerce.
   **/
  public static Object coerce(Object pValue, Class pClass)
    throws JspException
  {
    return org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager.coerce(pValue, pClass);
  }
}
