/*
 * StoredImage subtype adding a title, label and note; the constructor sets index to -1, and static
 * package methods read or set the label and note, with the setters returning the new value.
 */
package unnamed;

final class StoredPlace extends StoredImage {
  protected String title;
  private String   label;
  private String   note;

  public StoredPlace() {
    super();
    this.index = -1;
  }

  static String getNote(final StoredPlace place) {
    return place.note;
  }

  static String getLabel(final StoredPlace place) {
    return place.label;
  }

  static String setLabel(final StoredPlace place, final String value) {
    return place.label = value;
  }

  static String setNote(final StoredPlace place, final String value) {
    return place.note = value;
  }

}
