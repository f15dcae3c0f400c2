/*
 * Decodes an animated GIF from a byte array on its own thread into a singly linked chain of
 * screen-sized ARGB_4444 bitmaps, each stored with its delay. The thread's run wraps the bytes in
 * a stream and calls decode, which reads the header and global color table. It then hands off to
 * readContents, which walks the block stream: graphic control extensions set disposal,
 * transparency and delay for the next image, and each image descriptor is LZW-decoded and
 * composited over a canvas prepared from earlier frames. The status field is shared by every
 * reader, and any nonzero value stops parsing. Callers step through the chain with nextFrame,
 * getCurrentFrame and resetFrame.
 */
package com.iflytek.util;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class GifDecoder extends Thread {
	private InputStream					input;
	private byte[]						data;
	/**
	 * 0 while parsing, 1 after a format or read failure, 2 when there was no input, and -1 once
	 * decode has finished after an accepted header.
	 */
	private int							status;
	private int							screenWidth;
	private int							screenHeight;
	private boolean						hasGlobalColorTable;
	private int[]						globalColorTable;
	private int[]						localColorTable;
	private int[]						activeColorTable;
	private int							backgroundIndex;
	private int							backgroundColor;
	private int							previousColor;
	private int							frameLeft;
	private int							frameTop;
	private int							frameWidth;
	private int							frameHeight;
	private int							lastFrameLeft;
	private int							lastFrameTop;
	private int							lastFrameWidth;
	private int							lastFrameHeight;
	private int							transparentIndex;
	private Bitmap						currentBitmap;
	private Bitmap						previousBitmap;
	private boolean						hasLocalColorTable;
	private boolean						interlaced;
	private int							localColorTableSize;
	private int							globalColorTableSize;
	private ParamUtil					firstFrame;
	private int							frameCount;
	private ParamUtil					currentFrame	= null;
	private boolean						started			= false;
	/**
	 * Holds the current data sub-block; one length byte can announce at most 255 bytes, so 256
	 * always fits.
	 */
	private byte[]						block			= new byte[256];
	private int							blockSize		= 0;
	/**
	 * Disposal from the latest graphic control extension, which applies to the next image;
	 * lastDisposal belongs to the image drawn before and decides how the next canvas starts.
	 */
	private int							disposalMethod	= 0;
	private int							lastDisposal	= 0;
	private boolean						transparentFlag	= false;
	private int							delay			= 0;
	private SpeechParams				callback		= null;

	/**
	 * Working buffers reused across frames: pixelIndices only grows to the largest frame's pixel
	 * count, and the LZW tables are allocated once at the 4096-code limit of 12-bit codes.
	 */
	private byte[]						pixelIndices;
	private byte[]						pixelStack;
	private byte[]						suffix;
	private short[]						prefix;

	/**
	 * Only stores the bytes; nothing is parsed until the thread is started.
	 */
	public GifDecoder(byte[] source, SpeechParams paramSpeechParams) {
		this.data = source;
		this.callback = paramSpeechParams;
	}

	/**
	 * Packs each RGB triple as opaque 0xFFRRGGBB, for example bytes 12 34 56 give 0xFF123456. The
	 * array is always 256 long, so any 8-bit index stays in bounds. A short read sets status 1 and
	 * returns null.
	 */
	private int[] readColorTable(int colorCount) {
		byte[] rgb = new byte[colorCount * 3];
		int read = 0;
		int[] colors = null;
		try {
			read = this.input.read(rgb);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		if (read < rgb.length) {
			this.status = 1;
		} else {
			int j = 0;
			colors = new int[256];
			for (int i = 0; i < colorCount; ++i) {
				colors[i] = ((rgb[(j++)] & 0xFF) << 16 | 0xFF000000 | (rgb[(j++)] & 0xFF) << 8 | rgb[(j++)] & 0xFF);
			}
		}

		return colors;
	}

	private int decode() {
		this.status = 0;
		this.frameCount = 0;
		this.firstFrame = null;
		this.globalColorTable = null;
		this.localColorTable = null;

		if (this.input != null) {
			String header = "";
			for (int i = 0; i < 6; ++i) {
				header = header + (char) readByte();
			}
			// Only the first three characters of the six-byte signature are checked.
			if (!header.startsWith("GIF")) {
				this.status = 1;
			} else {
				this.screenWidth = readShort();
				this.screenHeight = readShort();
				// The canvas array is sized by this product, so a screen whose pixel count
				// overflows an int is rejected.
				if ((long) this.screenWidth * this.screenHeight > Integer.MAX_VALUE) {
					this.status = 1;
				}

				int packed = readByte();

				this.hasGlobalColorTable = ((packed & 0x80) != 0);
				// The low three bits give the size as 2^(n+1); packed 0xF7 yields 2 << 7 = 256
				// entries.
				this.globalColorTableSize = (2 << (packed & 7));

				this.backgroundIndex = readByte();

				// Skips the pixel aspect ratio byte.
				readByte();

				if ((this.hasGlobalColorTable) && (!hasError())) {
					this.globalColorTable = readColorTable(this.globalColorTableSize);
					if ((this.globalColorTable != null) && (this.backgroundIndex >= 0)
							&& (this.backgroundIndex < this.globalColorTable.length)) {
						this.backgroundColor = this.globalColorTable[this.backgroundIndex];
					}
				}
			}

			if (!hasError()) {
				readContents();
				// frameCount only ever increments from 0, so once the header was accepted status
				// ends as -1 whatever readContents met, and frames decoded before a bad block stay
				// available.
				if (this.frameCount < 0)
					this.status = 1;
				else
					this.status = -1;
			}
			try {
				this.input.close();
			} catch (Exception localException3) {
				localException3.printStackTrace();
			}
		} else {
			this.status = 2;
		}
		return this.status;
	}

	private boolean hasError() {
		return this.status != 0;
	}

	/**
	 * Returns the next unsigned byte, or -1 at end of stream, which readContents treats as an
	 * unknown block and therefore as an error; a thrown exception sets status 1 and yields 0.
	 */
	private int readByte() {
		int i = 0;
		try {
			i = this.input.read();
		} catch (Exception localException) {
			this.status = 1;
		}
		return i;
	}

	/**
	 * Reads a length byte and then that many bytes into block, looping because read may deliver
	 * fewer. A zero length is the terminator and returns 0; a stream that ends early sets status
	 * 1. blockSize keeps the announced length for the skip loops.
	 */
	private int readBlock() {
		this.blockSize = readByte();
		int n = 0;
		if (this.blockSize > 0) {
			try {
				while (n < this.blockSize) {
					int count = this.input.read(this.block, n, this.blockSize
							- n);
					if (count == -1)
						break;
					n += count;
				}
			} catch (Exception localException) {
				localException.printStackTrace();
			}

			if (n < this.blockSize)
				this.status = 1;
		}
		return n;
	}

	/**
	 * Dispatches on each introducer until the trailer or an error: 0x2C is an image descriptor,
	 * 0x21 an extension and 0x3B the trailer. A stray zero is ignored, and any other byte sets
	 * status 1.
	 */
	private void readContents() {
		int done = 0;

		while ((done == 0) && (!hasError())) {
			switch (readByte()) {
			case 0:
				break;
			case 44:
				this.frameLeft = readShort();
				this.frameTop = readShort();
				this.frameWidth = readShort();
				this.frameHeight = readShort();
				int packed = readByte();
				this.hasLocalColorTable = ((packed & 0x80) != 0);
				this.interlaced = ((packed & 0x40) != 0);
				this.localColorTableSize = (2 << (packed & 7));

				if (this.hasLocalColorTable) {
					this.localColorTable = readColorTable(this.localColorTableSize);
					this.activeColorTable = this.localColorTable;
				} else {
					this.activeColorTable = this.globalColorTable;
					// Without a local table, a background index equal to the transparent index
					// makes the saved background 0, so a later background disposal fills with
					// transparent pixels.
					if (this.backgroundIndex == this.transparentIndex)
						this.backgroundColor = 0;
				}
				int save = 0;
				if ((long) this.frameWidth * this.frameHeight > Integer.MAX_VALUE) {
					this.status = 1;
				}
				if (this.activeColorTable == null) {
					this.status = 1;
				} else if (this.transparentFlag && !hasError()) {
					save = this.activeColorTable[this.transparentIndex];
					this.activeColorTable[this.transparentIndex] = 0;
				}
				if (!hasError()) {
					int npix = this.frameWidth * this.frameHeight;

					if ((this.pixelIndices == null)
							|| (this.pixelIndices.length < npix)) {
						this.pixelIndices = new byte[npix];
					}
					if (this.prefix == null) {
						this.prefix = new short[4096];
					}
					if (this.suffix == null) {
						this.suffix = new byte[4096];
					}
					if (this.pixelStack == null)
						this.pixelStack = new byte[4097];
					int dataSize = readByte();
					// Accepts minimum code sizes 0 to 11; anything else sets status 1, and the
					// break leaves the switch so the loop stops on the error.
					if ((dataSize < 0) || (dataSize > 11)) {
						this.status = 1;
						break;
					}
					// Codes start one bit wider than the minimum size: for dataSize 8, clear is
					// 256, end is 257, the first free slot is 258, and codes are 9 bits taken
					// through mask 0x1FF.
					int clear = 1 << dataSize;
					int end = clear + 1;
					int avail = clear + 2;
					int old = -1;
					int size = dataSize + 1;
					int mask = (1 << size) - 1;
					// Seeds the root codes so that each one decodes to its own index.
					for (int j = 0; j < clear; ++j) {
						this.prefix[j] = 0;
						this.suffix[j] = (byte) j;
					}
					int datum = 0;
					int bits = 0;

					int pixels = 0;
					int stackPointer = 0;
					int index = 0;
					int first = 0;
					int blockPos = 0;
					int k = 0;

					// LZW decoding of the image data sub-blocks
					while (k < npix) {
						int code;
						// One pixel is emitted per iteration: while pixelStack still holds bytes
						// of the current string it is only popped, otherwise a new code is
						// assembled.
						if (stackPointer == 0) {
							// Bits accumulate least significant first in datum, one byte per
							// iteration; index counts the bytes left in the current sub-block, and
							// a terminator or missing block ends the frame early.
							if (bits < size) {
								if (index == 0) {
									index = readBlock();
									if (index <= 0) {
										break;
									}
									blockPos = 0;
								}
								datum += (this.block[(blockPos++)] & 0xFF) << bits;
								bits += 8;
								--index;
								continue;
							}
							code = datum & mask;
							datum >>= size;
							bits -= size;
							// A code beyond the next free slot, or the end code, finishes the
							// frame; the remaining pixels are padded with index 0 below.
							if ((code > avail) || (code == end)) {
								break;
							}
							if (code == clear) {
								size = dataSize + 1;
								mask = (1 << size) - 1;
								avail = clear + 2;
								old = -1;
								continue;
							}
							if (old == -1) {
								this.pixelStack[(stackPointer++)] = this.suffix[code];
								old = code;
								first = code;
								continue;
							}
							int in = code;
							// A code equal to avail is not yet in the table, so its string is
							// old's string followed by old's first byte.
							if (code == avail) {
								this.pixelStack[(stackPointer++)] = (byte) first;
								in = old;
							}
							// Walks the prefix chain pushing suffixes, so the string lands
							// reversed on the stack and pops out in order.
							while (in > clear) {
								this.pixelStack[(stackPointer++)] = this.suffix[in];
								in = this.prefix[in];
							}
							first = this.suffix[in] & 0xFF;

							// Once all 4096 slots are used, no entry can be added and this frame's
							// decoding stops.
							if (avail >= 4096) {
								break;
							}

							this.pixelStack[(stackPointer++)] = (byte) first;
							this.prefix[avail] = ((short) old);
							this.suffix[avail] = (byte) first;

							++avail;
							// Widens codes when avail reaches a power of two, and mask + avail
							// equals 2*avail - 1: avail 512 with mask 511 gives size 10 and mask
							// 1023.
							if (((avail & mask) == 0)
									&& (avail < 4096)) {
								++size;
								mask += avail;
							}
						} else {
							code = old;
						}
						this.pixelIndices[(pixels++)] = this.pixelStack[(--stackPointer)];
						++k;
						old = code;
					}

					while (pixels < npix) {
						this.pixelIndices[pixels] = 0;

						++pixels;
					}

					// Consumes any sub-blocks left up to the image data terminator.
					skipSubBlocks();

					if (hasError()) {
						break;
					}

					this.frameCount += 1;
					this.currentBitmap = Bitmap.createBitmap(this.screenWidth,
							this.screenHeight, Bitmap.Config.ARGB_4444);

					int[] pixels2 = new int[this.screenWidth * this.screenHeight];

					// The canvas starts as all zero, which is transparent. A previous disposal of
					// 1 copies previousBitmap, 2 copies it and then clears the last frame's
					// rectangle, and 3 copies the frame before the previous one from the chain.
					if (this.lastDisposal > 0) {
						if (this.lastDisposal == 3) {
							// With this image as the fourth (frameCount 4), n is 2 and the walk
							// takes one step to the second frame; with frameCount 2 there is no
							// earlier frame and the canvas stays transparent.
							int n = this.frameCount - 2;
							if (n > 0) {
								ParamUtil localGifFrame2 = this.firstFrame;
								for (int nn = 0; (localGifFrame2 != null)
										&& (nn != n - 1); ++nn)
									localGifFrame2 = localGifFrame2.next;

								this.previousBitmap = (localGifFrame2 == null ? null
										: localGifFrame2.bitmap);
							} else {
								this.previousBitmap = null;

							}
						}

						if (this.previousBitmap != null) {
							this.previousBitmap.getPixels(pixels2, 0,
									this.screenWidth, 0, 0, this.screenWidth,
									this.screenHeight);

							// Fills the previous frame's rectangle, clipped to the screen, with
							// the saved background color, or with 0 when the current frame has
							// transparency.
							if (this.lastDisposal == 2) {
								int c = 0;
								if (!this.transparentFlag) {
									c = this.previousColor;
								}
								for (int i6 = 0; i6 < this.lastFrameHeight; ++i6) {
									int row = this.lastFrameTop + i6;
									if (row >= this.screenHeight) {
										break;
									}
									int rowStart = row * this.screenWidth;
									int i7 = rowStart + this.lastFrameLeft;
									int i7e = i7 + this.lastFrameWidth;
									if (rowStart + this.screenWidth < i7e) {
										i7e = rowStart + this.screenWidth;
									}
									while (i7 < i7e) {
										pixels2[(i7++)] = c;
									}
								}
							}
						}
					}

					// Interlaced rows come in four passes: every 8th row from 0, every 8th from 4,
					// every 4th from 2, then every 2nd from 1. For a height of 10 the order is
					// 0,8,4,2,6,1,3,5,7,9, with k reused as the destination row.
					int pass = 1;
					int inc = 8;
					int iline = 0;
					for (int i = 0; i < this.frameHeight; ++i) {
						if (this.interlaced) {
							if (iline >= this.frameHeight) {
								pass++;
								switch (pass) {
								case 2:
									iline = 4;
									break;
								case 3:
									iline = 2;
									inc = 4;
									break;
								case 4:
									iline = 1;
									inc = 2;
								}

							}

							k = iline;
							iline += inc;
						} else {
							k = i;
						}
						k += this.frameTop;
						if (k < this.screenHeight) {
							int k1 = k * this.screenWidth;
							int dx = k1 + this.frameLeft;
							int dlim = dx + this.frameWidth;
							// Clips the row at the screen's right edge; sx still walks the frame
							// row from its start.
							if (k1 + this.screenWidth < dlim) {
								dlim = k1 + this.screenWidth;
							}
							int sx = i * this.frameWidth;
							while (dx < dlim) {
								k1 = this.pixelIndices[(sx++)] & 0xFF;
								int cc = this.activeColorTable[k1];
								// Table colors are opaque, so only the zeroed transparent entry is
								// 0, and those pixels keep what disposal left on the canvas.
								if (cc != 0) {
									pixels2[dx] = cc;
								}
								dx++;
							}
						}

					}

					this.currentBitmap = Bitmap.createBitmap(pixels2,
							this.screenWidth, this.screenHeight,
							Bitmap.Config.ARGB_4444);

					// Appends at the tail; the cursor is set only when the first frame is created.
					if (this.firstFrame != null) {
						ParamUtil localGifFrame1 = this.firstFrame;
						while (localGifFrame1.next != null)
							localGifFrame1 = localGifFrame1.next;
						localGifFrame1.next = new ParamUtil(this.currentBitmap, this.delay);
					} else {
						this.firstFrame = new ParamUtil(this.currentBitmap, this.delay);
						this.currentFrame = this.firstFrame;
					}

					if (this.transparentFlag) {
						this.activeColorTable[this.transparentIndex] = save;
					}

					// Remembers this frame's disposal and rectangle for the next image, then
					// resets the per-image extension values so an image without its own control
					// extension gets defaults.
					this.lastDisposal = this.disposalMethod;
					this.lastFrameLeft = this.frameLeft;
					this.lastFrameTop = this.frameTop;
					this.lastFrameWidth = this.frameWidth;
					this.lastFrameHeight = this.frameHeight;

					this.previousBitmap = this.currentBitmap;
					this.previousColor = this.backgroundColor;

					this.disposalMethod = 0;
					this.transparentFlag = false;
					this.delay = 0;
					this.localColorTable = null;
				}
				break;
			case 33:
				switch (readByte()) {
				case 249: {
					readByte();

					int flags = readByte();

					// Disposal sits in bits 2 to 4 of the packed byte, and 0 is treated as 1
					// (keep).
					this.disposalMethod = ((flags & 0x1C) >> 2);

					if (this.disposalMethod == 0) {
						this.disposalMethod = 1;
					}
					this.transparentFlag = ((flags & 0x1) != 0);

					// The stored value is in hundredths of a second and is kept in milliseconds,
					// so 5 becomes 50.
					this.delay = (readShort() * 10);
					this.transparentIndex = readByte() & 0xFF;

					readByte();
					break;
				}
				case 255: {
					// The first sub-block's first 11 bytes form the application identifier, which
					// picks how the remaining sub-blocks are consumed.
					readBlock();
					String app = "";
					for (int i1 = 0; i1 < 11; ++i1) {
						app = app + (char) this.block[i1];
					}
					if (app.equals("NETSCAPE2.0"))
						readNetscapeLoop();
					else
						skipSubBlocks();
					break;
				}
				default:
					// Any other extension label just has its sub-blocks skipped.
					skipSubBlocks();
				}
				break;
			case 59:
				done = 1;
				break;
			default:
				this.status = 1;
			}
		}
	}

	private void readNetscapeLoop() {
		do {
			readBlock();
			if (this.block[0] == 1) {
				// loop count bytes are read but not used
				int b1 = this.block[1];
				int b2 = this.block[2];
			}
		} while ((this.blockSize > 0) && (!hasError()));
	}

	private int readShort() {
		// Little-endian: bytes 0x40 0x01 give 320.
		return ((readByte() & 0xFF) | (readByte() & 0xFF) << 8);
	}

	/**
	 * Discards sub-blocks through the zero-length terminator, stopping early on an error.
	 */
	private void skipSubBlocks() {
		do {
			readBlock();
		} while ((this.blockSize > 0) && (!hasError()));
	}

	public final boolean isOk() {
		return this.status == -1;
	}

	public final ParamUtil getCurrentFrame() {
		return this.currentFrame;
	}

	public final void resetFrame() {
		this.currentFrame = this.firstFrame;
	}

	/**
	 * The first call returns the head without moving the cursor. While decoding is still running
	 * (status 0), the cursor stops at the last decoded frame because more may be appended. After
	 * decoding it wraps from the tail back to the head.
	 */
	public final ParamUtil nextFrame() {
		if (!this.started) {
			this.started = true;
			return this.firstFrame;
		}
		if (this.status == 0) {
			if (this.currentFrame != null && this.currentFrame.next != null)
				this.currentFrame = this.currentFrame.next;
		} else if (this.currentFrame != null)
			this.currentFrame = this.currentFrame.next;
		if (this.currentFrame == null) {
			this.currentFrame = this.firstFrame;
		}
		return this.currentFrame;
	}

	@Override
	public final void run() {
		try {
			if (this.input != null)
				decode();
			else if (this.data != null) {
				this.input = new ByteArrayInputStream(this.data);
				this.data = null;
				decode();
			}
		} catch (Exception localException) {
		} catch (OutOfMemoryError localError) {
		}
	}
}
