package oracle.dbtools.raptor.datatypes;

/**
 * The PLSQLBlockComponent ENUM defines the sequence in which the Anonymous Block may appear.
 * <p>
 *
 */
public enum PLSQLBlockComponent
{
  /**
   * Each sequence number matches the constant's declaration position, 0 through 11; keep them in
   * step when adding a constant.
   */
  Prototype          ( 0, false, false),
  DataDecls          ( 1, false, false),
  /**
   * StdProcDecls is the only component flagged unique.
   */
  StdProcDecls       ( 2, false, true),
  ProcDecls          ( 3, false, false),
  DataInitBlocks     ( 4, false, false),
  PreCallBlocks      ( 5, false, false),
  PreCallWrapper     ( 6, false, false),
  Call               ( 7, false, false),
  ParamBinding       ( 8, false, false),
  /**
   * PostCallWrapper is the only component that prepends, so later additions go ahead of earlier
   * ones.
   */
  PostCallWrapper    ( 9, true, false),
  PostCallBlocks     (10, false, false),
  OthersBlocks       (11, false, false);
  
  /*
   * values passed to the constructor, kept for internal referencing.
   */
  private final int sequence;
  private final boolean prepend;
  private final boolean unique;

  private PLSQLBlockComponent(int sequence, boolean prepend, boolean unique)
  {
    this.sequence = sequence;
    this.prepend = prepend;
    this.unique = unique;
  }

  /**
   * return the sequence number as defined by the block structure.
   *
   * @return int - sequence number defining the sequence of the component
   */
  public int getSequence()
  {
    return sequence;
  }

  /**
   * whether or not the next component is prepended to the existing component
   *
   * @return boolean - should new component be added before current component
   */
  public boolean getPrepend()
  {
    return prepend;
  }

  /**
   * if the component can only ever appear once
   *
   * @return boolean - should component be unique
   */
  public boolean getUnique()
  {
    return unique;
  }
  
}
