package com.zenlatix.ds.dp.share.adapter.lotusdomino;

import java.util.Vector;

import lotus.domino.Base;
import lotus.domino.NotesException;

/**
 * LotusDomino BaseオブジェクトのUtilityクラス。
 */
final class LotusDominoBaseUtil
{
  /////////////////////////////////////////////////////////////////////////////

  // constructor

  private LotusDominoBaseUtil()
  {
  }

  /////////////////////////////////////////////////////////////////////////////

  // package local methods

  /**
   * recycle a Lotus Domino Base object quietly.
   * @param base Lotus Domino base
   */
  static void recycleQuietly(final Base base)
  {
    if (base != null)
    {
      try
      {
        base.recycle();
      }
      catch (final NotesException ne)
      {
        // The failure is only logged as a warning, so cleanup never throws to the caller.
        Res.boot().warn(ne.id + ": " + ne.text);
      }
    }
  }

  /**
   * recycle the Lotus Domino objects in a vector quietly.
   * @param base Lotus Domino base
   * @param vector objects to recycle
   */
  static void recycleQuietly(final Base base, final Vector vector)
  {
    // With a null base, the vector's objects are not recycled, even if the vector holds some.
    if (base != null)
    {
      try
      {
        base.recycle(vector);
      }
      catch (final NotesException ne)
      {
        Res.boot().warn(ne.id + ": " + ne.text);
      }
    }
  }

}
