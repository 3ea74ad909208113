package atg.nucleus;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the platform's component registry. A component is configured by a properties file
 * named after its path, on the class path of the current thread: /atg/multisite/SiteManager is
 * configured by atg/multisite/SiteManager.properties, whose $class entry names the component's
 * class and whose other entries set its properties. The component is made from its file at each
 * resolveName.
 **/
public class Nucleus
{
  private static final Nucleus sGlobalNucleus = new Nucleus();

  /**
   * @return The registry.
   **/
  public static Nucleus getGlobalNucleus()
  {
    return sGlobalNucleus;
  }

  /**
   * Resolves a component path.
   *
   * @param pName The path of the component, such as /atg/multisite/SiteManager.
   * @return The component configured under that path, null when none is configured.
   * @throws IllegalStateException When the configuration does not make a component.
   **/
  public Object resolveName(String pName)
  {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    try (InputStream in = loader.getResourceAsStream(pName.replaceFirst("^/", "") + ".properties")) {
      if (in == null)
        return null;
      Properties configuration = new Properties();
      configuration.load(in);
      Object component = Class.forName(configuration.getProperty("$class"), true, loader)
        .getDeclaredConstructor().newInstance();
      for (PropertyDescriptor property :
             Introspector.getBeanInfo(component.getClass()).getPropertyDescriptors()) {
        String text = configuration.getProperty(property.getName());
        if (text != null && property.getWriteMethod() != null) {
          PropertyEditor editor = PropertyEditorManager.findEditor(property.getPropertyType());
          editor.setAsText(text);
          property.getWriteMethod().invoke(component, editor.getValue());
        }
      }
      return component;
    } catch (Exception e) {
      throw new IllegalStateException("Cannot configure the component " + pName, e);
    }
  }
}
